/*
 * Hosts the notifications screen in navigation; its back callback pops the back stack to the
 * previous destination.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.alvanor.app.ui.notifications.NotificationsScreen

@Composable
internal fun NavHostContentNotifications(navController: NavHostController) {
    NotificationsScreen({ navController.popBackStack() })
}
