/*
 * Hosts the login screen and sends a logged-in user on through navigateAfterLogin.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alvanor.app.ui.login.LoginScreen

@Composable
internal fun NavHostContentLogin(navController: NavHostController) {
    LoginScreen(
        { user -> navigateAfterLogin(navController, user) },
        { role ->
            navController.navigate("register/" + role.name)
        },
    )
}
