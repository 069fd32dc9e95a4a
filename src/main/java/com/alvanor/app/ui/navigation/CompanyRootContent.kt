/*
 * Connects the company root screen to navigation: called as a composable for a back-stack entry,
 * it maps each screen callback to a route push, a dark-mode update through the theme view model,
 * or logout.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.company.CompanyRootScreen
import com.alvanor.app.ui.theme.ThemeViewModel

internal class CompanyRootContent(
    private val darkMode: Boolean,
    private val themeViewModel: ThemeViewModel,
    private val navController: NavHostController,
    private val sessionViewModel: SessionViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The preview route appends the campaign id to the path, so id 42 navigates to
        // campaign_preview/42; the other callbacks push fixed routes onto the current back stack.
        CompanyRootScreen(
            darkMode = darkMode,
            onDarkModeChange = themeViewModel::setDarkMode,
            onLogout = { logout(navController, sessionViewModel) },
            onOpenNotifications = { navController.navigate("notifications") },
            onOpenPrivacy = { navController.navigate("privacy") },
            onNewCampaign = { navController.navigate("campaign_config") },
            onOpenAccountSettings = { navController.navigate("account_settings") },
            onPreviewCampaign = { id -> navController.navigate("campaign_preview/" + id) }
        )
    }
}
