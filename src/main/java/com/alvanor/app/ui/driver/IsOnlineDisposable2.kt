package com.alvanor.app.ui.driver

import android.net.ConnectivityManager

import androidx.compose.runtime.DisposableEffectResult

public class IsOnlineDisposable2(
  private val connectivityManager: ConnectivityManager,
  private val callback: IsOnlineNetworkCallback
) : DisposableEffectResult {
  /**
   * Stops state writes after leaving composition; unregistering an unregistered callback throws.
   */
  public override fun dispose() {
    this.connectivityManager.unregisterNetworkCallback(this.callback)
  }
}
