package com.alvanor.app.ui.driver

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * True when the active network reports internet capability. No active network, or no
 * capabilities for it, counts as offline.
 */
fun hasInternet(cm: ConnectivityManager): Boolean {
    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
