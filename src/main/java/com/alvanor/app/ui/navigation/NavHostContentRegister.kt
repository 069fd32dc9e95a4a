/*
 * Hosts registration: reads the role route argument, shows the register screen for it, and routes
 * a registered user through navigateAfterLogin.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.ui.register.RegisterScreen

@Composable
internal fun NavHostContentRegister(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    // A missing or unknown role argument falls back to MOTORISTA
    val roleStr = backStackEntry.arguments?.getString("role") ?: UserRole.MOTORISTA.name
    // valueOf throws on any name outside the enum and is case-sensitive, so register/motorista
    // also ends up as MOTORISTA.
    val role = runCatching { UserRole.valueOf(roleStr) }.getOrDefault(UserRole.MOTORISTA)
    RegisterScreen(
        role,
        { user -> navigateAfterLogin(navController, user) },
        { navController.popBackStack() },
    )
}
