/*
 * Wraps Google Sign-In. getClient builds a client that asks for the email and an ID token,
 * launchSignIn starts its intent under RC_SIGN_IN, and handleResult turns the returned intent into
 * the ID token.
 */
package com.alvanor.app.auth

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

object GoogleSignInHelper {
    const val RC_SIGN_IN = 9001

    fun getClient(activity: Activity): GoogleSignInClient? {
        val webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
        if (webClientId.isBlank()) return null
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(webClientId)
            .build()
        return GoogleSignIn.getClient(activity, gso)
    }

    fun launchSignIn(activity: Activity): Boolean {
        // Returns false without starting anything when getClient yields null. The caller must
        // match RC_SIGN_IN in onActivityResult and pass the intent on to handleResult.
        val client = getClient(activity) ?: return false
        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
        return true
    }

    /**
     * runCatching turns both an ApiException from getResult and a missing idToken into a failed
     * Result.
     */
    fun handleResult(data: Intent?): Result<String> = runCatching {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        val account = task.getResult(ApiException::class.java)
        account.idToken ?: error("Token Google não recebido.")
    }
}
