/*
 * Hosts the company area as one screen with four bottom tabs and shows the screen of the selected
 * tab. One CompanyViewModel is obtained here and passed to the dashboard and campaigns tabs, so
 * both use the same instance. The profile tab reads the user from that view model's collected
 * state. Every tab screen gets the same bottomBar, which switches tabs by writing a route string.
 * Moves to other screens go out through the callbacks passed in.
 */
package com.alvanor.app.ui.company

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.ui.components.BottomNavItem
import com.alvanor.app.ui.components.ProfileScreen
import com.alvanor.app.ui.components.UcomBottomNavBar

/**
 * The list order sets the order of the bar's items. Each route string must match a branch of the
 * when in CompanyRootScreen, or that tab shows nothing.
 */
private val companyTabs = listOf(
    BottomNavItem("dashboard", "Dashboard", Icons.Filled.BarChart),
    BottomNavItem("campaigns", "Campanhas", Icons.Filled.Campaign),
    BottomNavItem("reports", "Relatórios", Icons.Filled.Description),
    BottomNavItem("profile", "Perfil", Icons.Filled.Person)
)

/**
 * Under a single root composable, tab changes only update [currentRoute] instead of
 * navigating to another destination.
 */
@Composable
fun CompanyRootScreen(
    darkMode: Boolean,
    onDarkModeChange: (Boolean) -> Unit,
    onLogout: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onNewCampaign: () -> Unit,
    onOpenAccountSettings: () -> Unit,
    onPreviewCampaign: (String) -> Unit = { }
) {
    // This is held with remember, not rememberSaveable, so the chosen tab goes back to the
    // dashboard when this composable leaves composition or the activity is recreated.
    var currentRoute by remember { mutableStateOf("dashboard") }
    val viewModel: CompanyViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()

    val bottomBar: @Composable () -> Unit = {
        UcomBottomNavBar(
            companyTabs,
            currentRoute,
        ) { item: BottomNavItem -> currentRoute = item.route }
    }

    when (currentRoute) {
        "dashboard" -> CompanyDashboardScreen(
            viewModel,
            bottomBar,
            onOpenNotifications,
            onOpenAccountSettings,
        )
        "profile" -> ProfileScreen(
            userName = state.user?.name.orEmpty(),
            userEmail = state.user?.email.orEmpty(),
            darkMode = darkMode,
            onDarkModeChange = onDarkModeChange,
            onOpenNotifications = onOpenNotifications,
            onOpenPrivacy = onOpenPrivacy,
            onLogoutClick = onLogout,
            onAccountSettings = onOpenAccountSettings,
            avatarUri = state.user?.avatarUrl,
            bottomBar = bottomBar,
        )
        "campaigns" -> {
            // Turns the id-based callback into one that takes a Campaign. It is keyed on
            // onPreviewCampaign, so the same lambda is reused across recompositions until that
            // callback changes.
            val onPreview = remember(onPreviewCampaign) { { c: Campaign -> onPreviewCampaign(c.id) } }
            CompanyCampaignsScreen(
                viewModel = viewModel,
                onNewCampaign = onNewCampaign,
                onPreviewCampaign = onPreview,
                bottomBar = bottomBar,
            )
        }
        "reports" -> CompanyReportsScreen(bottomBar = bottomBar)
    }
}

/** The company tabs with "Relatórios" selected, for CompanyReportsScreen shown on its own. */
@Composable
fun CompanyBottomNavBar() {
    // The click handler is empty, so tapping any item here does nothing.
    UcomBottomNavBar(companyTabs, "reports") { }
}
