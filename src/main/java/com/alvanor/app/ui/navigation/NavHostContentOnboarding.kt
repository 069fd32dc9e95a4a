/*
 * Hosts onboarding: a session user is redirected on launch, and finishing the pages opens login
 * instead.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.alvanor.app.domain.model.User
import com.alvanor.app.ui.onboarding.OnboardingScreen
import com.alvanor.app.ui.onboarding.ucomOnboardingPages

@Composable
internal fun NavHostContentOnboarding(sessionUser: User?, navController: NavHostController) {
    // An existing session skips onboarding and goes straight to the user's home
    LaunchedEffect(sessionUser) {
        // Keyed on sessionUser, so it reruns when the user changes; a null user does nothing.
        redirectSignedInUser(sessionUser, navController)
    }
    OnboardingScreen(
        ucomOnboardingPages,
        {
            navController.navigate("login") {
                // Dropping onboarding from the back stack keeps Back on login from returning to
                // it.
                popUpTo("onboarding") { inclusive = true }
            }
        },
    )
}
