/*
 * Checks whether this app holds notification listener access and opens the system screen where the
 * user can grant it.
 */
package com.alvanor.app.util

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationAccessHelper {
  fun isEnabled(context: Context): Boolean {
    // Matches by package name, so any enabled listener in this package counts.
    val enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(context)
    return enabledListeners.contains(context.packageName)
  }

  fun openSettings(context: Context) {
    context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
  }
}
