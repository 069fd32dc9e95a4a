package com.alvanor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alvanor.app.ui.account.AccountSettingsScreen

/**
 * Takes no route arguments. Holding the controller lets the screen pop its own entry off the
 * shared back stack.
 */
class AccountSettingsDestination(private val navController: NavHostController) :
    @Composable (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        // Back pops just this entry and returns to whatever destination opened it.
        AccountSettingsScreen(
            onBackClick = { navController.popBackStack() }
        )
    }
}
