/*
 * Shows the account settings screen as a navigation destination, with its back action popping the
 * shared controller's back stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.account.AccountSettingsScreen

class AccountSettingsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back returns to whichever destination sits below this one on the controller's stack.
        AccountSettingsScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
}
