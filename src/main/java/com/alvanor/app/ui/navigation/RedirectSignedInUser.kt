/*
 * Sends an existing session user on through navigateAfterLogin; a null user leaves navigation
 * untouched.
 */
package com.alvanor.app.ui.navigation

import androidx.navigation.NavHostController
import com.alvanor.app.domain.model.User

internal suspend fun redirectSignedInUser(
    sessionUser: User?,
    navController: NavHostController,
) {
    sessionUser?.let { navigateAfterLogin(navController, it) }
}
