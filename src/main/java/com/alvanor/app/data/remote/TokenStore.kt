/*
 * Stores one access token string in a Preferences DataStore tied to the application context, with
 * suspending save, clear and read calls plus a blocking read. Reading takes the first snapshot of
 * the store's data, so it returns the current value once instead of watching for changes. It
 * returns null when no token was saved or after clear.
 */
package com.alvanor.app.data.remote

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

internal val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "ucom_api_tokens",
)

@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private object Keys {
        val ACCESS_TOKEN = stringPreferencesKey("access_token")
    }

    suspend fun saveToken(token: String) {
        context.tokenDataStore.edit { prefs ->
            prefs[Keys.ACCESS_TOKEN] = token
        }
    }

    suspend fun clear() {
        context.tokenDataStore.edit { prefs ->
            prefs.remove(Keys.ACCESS_TOKEN)
        }
    }

    suspend fun token(): String? = context.tokenDataStore.data
        .map { prefs -> prefs[Keys.ACCESS_TOKEN] }
        .first()

    // Blocks the calling thread until the suspending read finishes, for callers that cannot
    // suspend.
    @Throws(InterruptedException::class)
    fun tokenBlocking(): String? = runBlocking { token() }
}
