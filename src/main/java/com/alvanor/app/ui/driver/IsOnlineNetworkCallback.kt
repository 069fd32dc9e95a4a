/*
 * Network callback that writes hasInternet's result into a Compose state on every availability,
 * loss or capability change, whichever network fired.
 */
package com.alvanor.app.ui.driver

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.compose.runtime.MutableState

// Keeps the online state in sync with the device's current connectivity.
class IsOnlineNetworkCallback(
  private val connectivityManager: ConnectivityManager,
  private val isOnline: MutableState<Boolean>
) : ConnectivityManager.NetworkCallback() {
  override fun onAvailable(network: Network) {
    isOnline.value = hasInternet(connectivityManager)
  }

  /**
   * Rechecks instead of writing false, so the state follows the manager as a whole, not just the
   * lost network.
   */
  override fun onLost(network: Network) {
    isOnline.value = hasInternet(connectivityManager)
  }

  override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
    isOnline.value = hasInternet(connectivityManager)
  }
}
