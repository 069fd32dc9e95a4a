/*
 * Connects the driver root screen to navigation, mapping its callbacks to route pushes, a
 * dark-mode update through the theme view model, and logout through the session view model and nav
 * controller.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.driver.DriverRootScreen
import com.alvanor.app.ui.theme.ThemeViewModel

/**
 * darkMode is stored once at construction, so the screen shows a changed setting only after a new
 * instance is built with the new value.
 */
internal class DriverRootContent(
    private val darkMode: Boolean,
    private val themeViewModel: ThemeViewModel,
    private val navController: NavHostController,
    private val sessionViewModel: SessionViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DriverRootScreen(
            darkMode = darkMode,
            onDarkModeChange = themeViewModel::setDarkMode,
            onLogout = { logout(navController, sessionViewModel) },
            onOpenNotifications = { navController.navigate("notifications") },
            onOpenPrivacy = { navController.navigate("privacy") },
            onOpenAdDisplay = { navController.navigate("ad_display") },
            onOpenAccountSettings = { navController.navigate("account_settings") }
        )
    }
}
