package com.alvanor.app.ui.driver

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposal result that does nothing when the effect leaves composition.
 */
public class IsOnlineDisposable1 : DisposableEffectResult {
  public override fun dispose() {
    // Nothing to release.
  }
}
