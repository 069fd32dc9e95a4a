/*
 * Shows the driver permissions gate and, once the screen reports that all permissions are granted,
 * moves on to the driver root route.
 */
package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.driver.DriverPermissionsGateScreen

internal class DriverPermissionsGateContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DriverPermissionsGateScreen(
            onAllGranted = {
                // Leave the permissions gate off the back stack once the driver moves on
                navController.navigate("driver_root") {
                    // inclusive = true pops the gate entry itself as well as any entries above it,
                    // so pressing back from driver_root cannot return to the gate.
                    popUpTo("driver_permissions_gate") { inclusive = true }
                }
            }
        )
    }
}
