/*
 * Shows a campaign preview by reading a campaign id from the back-stack entry's arguments and
 * looking it up in the company view model's state. The screen recomposes whenever that state
 * emits, and back pops the controller's stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.company.CampaignPreviewScreen
import com.alvanor.app.ui.company.CompanyViewModel

class CampaignPreviewDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Null when the entry has no arguments bundle or no campaignId string.
        val campaignId = backStackEntry.arguments?.getString("campaignId")
        val companyViewModel: CompanyViewModel = hiltViewModel()
        val companyState by companyViewModel.uiState.collectAsState()
        CampaignPreviewScreen(
            campaign = companyState.campaigns.firstOrNull { it.id == campaignId },
            onBack = { navController.popBackStack() }
        )
    }
}
