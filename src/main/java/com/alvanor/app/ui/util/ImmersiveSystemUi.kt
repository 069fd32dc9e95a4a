/*
 * Hides the status and navigation bars and lets content draw behind them. The composable applies
 * this again each time it enters composition or its Activity changes.
 */
package com.alvanor.app.ui.util

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Oculta automaticamente status bar e navigation bar.
 * Gestos nas bordas podem mostrar as barras temporariamente (comportamento Android).
 */
fun Activity.enableImmersiveSystemUi() {
    // Passing false lets the layout extend under the system bars, so hiding them leaves no empty
    // inset area.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val controller = WindowInsetsControllerCompat(window, window.decorView)
    controller.hide(WindowInsetsCompat.Type.systemBars())
    controller.systemBarsBehavior =
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

@Composable
fun KeepImmersiveSystemUi() {
    // If the composition's context is not itself an Activity, nothing is applied.
    val activity = LocalContext.current as? Activity ?: return
    DisposableEffect(activity) {
        activity.enableImmersiveSystemUi()
        // The empty onDispose leaves the bars hidden after this composable leaves composition.
        onDispose { }
    }
}
