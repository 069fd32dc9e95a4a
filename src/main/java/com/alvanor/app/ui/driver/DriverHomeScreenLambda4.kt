package com.alvanor.app.ui.driver

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs DriverHomeScreen when its recompose scope is invalidated.
public class DriverHomeScreenLambda4(
    private val model: com.alvanor.app.ui.driver.DriverViewModel,
    private val bottomBar: Function2<Composer, Int, Unit>,
    private val onOpenNotifications: Function0<Unit>,
    private val onOpenAdDisplay: Function0<Unit>,
    private val onOpenAccountSettings: Function0<Unit>,
    private val changed: Int,
    private val default: Int
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    // Setting the lowest changed bit forces this re-run to execute instead of skipping; the
    // captured arguments and defaults mask pass through unchanged.
    DriverHomeScreen(
            this.model, this.bottomBar, this.onOpenNotifications, this.onOpenAdDisplay,
            this.onOpenAccountSettings, p1, updateChangedFlags(this.changed or
            1), this.default)
  }
}
