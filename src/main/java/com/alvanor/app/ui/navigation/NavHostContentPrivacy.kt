/*
 * Hosts the privacy screen in navigation; its back callback pops the back stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alvanor.app.ui.profile.PrivacyScreen

@Composable
internal fun NavHostContentPrivacy(navController: NavHostController) {
    PrivacyScreen({ navController.popBackStack() })
}
