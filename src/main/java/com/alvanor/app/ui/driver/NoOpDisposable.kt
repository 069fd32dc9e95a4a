/*
 * Dispose handle for effects that registered nothing, so disposing does nothing.
 */
package com.alvanor.app.ui.driver

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
  override fun dispose() {
    // Nothing to release.
  }
}
