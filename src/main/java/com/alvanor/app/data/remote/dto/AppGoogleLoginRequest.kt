/*
 * Request body for app/auth/google, carrying only the identity token string.
 */
package com.alvanor.app.data.remote.dto

data class AppGoogleLoginRequest(
    val idToken: String,
)
