/*
 * Hosts the ad display screen in navigation; its back callback pops the back stack.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alvanor.app.ui.addisplay.AdDisplayScreen

@Composable
internal fun NavHostContentAdDisplay(navController: NavHostController) {
    AdDisplayScreen({ navController.popBackStack() })
}
