/*
 * Builds the app's root Compose navigation. UcomNavHost collects the session user and dark-mode
 * flag from their view models and hands them, with the view models, to NavHostContent.
 * NavHostContent registers every string route on a NavHost that starts at "onboarding". An update
 * banner is overlaid at the bottom. navigateAfterLogin and logout move between the login screen
 * and the role roots while trimming the back stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.ui.theme.ThemeViewModel
import com.alvanor.app.ui.update.UpdateBanner

/**
 * Árbol de navegación principal, con el banner de actualización superpuesto
 * en la parte inferior.
 */
@Composable
fun UcomNavHost(
    navController: NavHostController = rememberNavController(),
    themeViewModel: ThemeViewModel = hiltViewModel()
) {
    val sessionViewModel: SessionViewModel = hiltViewModel()
    // collectAsState turns the flow into state, so a login or logout recomposes this function and
    // passes the new user down to NavHostContent.
    val sessionUser by sessionViewModel.currentUser.collectAsState()
    val darkMode by themeViewModel.darkMode.collectAsState()

    // Box draws its children in order, so the banner, declared after the navigation content, sits
    // on top of whichever screen is showing.
    Box(modifier = Modifier.fillMaxSize()) {
        NavHostContent(
            navController = navController,
            sessionUser = sessionUser,
            sessionViewModel = sessionViewModel,
            darkMode = darkMode,
            themeViewModel = themeViewModel
        )
        UpdateBanner(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp)
        )
    }
}

@Composable
private fun NavHostContent(
    navController: NavHostController,
    sessionUser: User?,
    sessionViewModel: SessionViewModel,
    darkMode: Boolean,
    themeViewModel: ThemeViewModel
) {
    // The builder lambda is remembered against all five inputs, so it is rebuilt only when one of
    // them changes, for example when sessionUser switches from null to a logged-in user.
    val graph: NavGraphBuilder.() -> Unit = remember(
        sessionUser, navController, darkMode, themeViewModel, sessionViewModel
    ) {
        {
            composable("onboarding") {
                // Onboarding receives the session user, which is why sessionUser is one of the
                // remember keys.
                NavHostContentOnboarding(sessionUser, navController)
            }
            composable("login") { NavHostContentLogin(navController) }
            // The {role} segment is a path argument, and the back stack entry is passed through so
            // the register screen can read it.
            composable("register/{role}") { NavHostContentRegister(it, navController) }
            // These destinations return a function that is immediately invoked with this
            // composable's scope receiver and its back stack entry.
            composable("driver_permissions_gate") { DriverPermissionsGateContent(navController)(this, it) }
            composable("driver_root") {
                DriverRootContent(darkMode, themeViewModel, navController, sessionViewModel)(this, it)
            }
            composable("company_root") {
                CompanyRootContent(darkMode, themeViewModel, navController, sessionViewModel)(this, it)
            }
            composable("campaign_preview/{campaignId}") { CampaignPreviewDestination(navController)(this, it) }
            composable("account_settings") { AccountSettingsDestination(navController)(this, it) }
            composable("campaign_config") { CampaignConfigDestination(navController)(this, it) }
            composable("notifications") { NavHostContentNotifications(navController) }
            composable("privacy") { NavHostContentPrivacy(navController) }
            composable("ad_display") { NavHostContentAdDisplay(navController) }
        }
    }
    NavHost(
        navController = navController,
        startDestination = "onboarding",
        builder = graph
    )
}

/**
 * Tras login correcto, la cuenta empresa va directa a su raíz; cualquier
 * otro rol entra a la pantalla de permisos del conductor. Se quita login
 * de la pila.
 */
internal fun navigateAfterLogin(navController: NavHostController, user: User) {
    // Only EMPRESA goes to the company root, and every other role falls through to the driver
    // permissions gate.
    val destination = when (user.role) {
        UserRole.EMPRESA -> "company_root"
        else -> "driver_permissions_gate"
    }
    navController.navigate(destination) {
        // Login is popped along with anything above it, so pressing back after signing in does not
        // return to the login screen.
        popUpTo("login") { inclusive = true }
    }
}

/**
 * Cierre de sesión global: limpia la sesión y vuelve al login vaciando
 * la pila de navegación.
 */
internal fun logout(navController: NavHostController, sessionViewModel: SessionViewModel) {
    // The session is cleared before navigating.
    sessionViewModel.logout()
    navController.navigate("login") {
        // popUpTo(0) with inclusive is used here to empty the whole back stack, so login becomes
        // the only entry.
        popUpTo(0) { inclusive = true }
    }
}
