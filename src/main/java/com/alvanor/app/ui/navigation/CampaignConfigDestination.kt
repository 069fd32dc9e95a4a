/*
 * Shows the campaign configuration screen as a navigation destination whose back and preview
 * actions both pop the controller's back stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.company.CampaignConfigScreen

class CampaignConfigDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CampaignConfigScreen(
            onBackClick = { navController.popBackStack() },
            onPreviewClick = {
                navController.popBackStack()
            }
        )
    }
}
