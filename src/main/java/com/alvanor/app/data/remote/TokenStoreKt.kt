@file:JvmName("TokenStoreKt")

package com.alvanor.app.data.remote

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps a single DataStore for this file name across the process.
 */
internal val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "ucom_api_tokens",
)
