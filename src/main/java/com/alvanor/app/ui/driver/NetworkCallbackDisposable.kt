/*
 * Dispose handle that unregisters the online callback from the connectivity manager when its
 * Compose effect is disposed.
 */
package com.alvanor.app.ui.driver

import android.net.ConnectivityManager

import androidx.compose.runtime.DisposableEffectResult

class NetworkCallbackDisposable(
  private val connectivityManager: ConnectivityManager,
  private val callback: IsOnlineNetworkCallback
) : DisposableEffectResult {
  override fun dispose() {
    connectivityManager.unregisterNetworkCallback(callback)
  }
}
