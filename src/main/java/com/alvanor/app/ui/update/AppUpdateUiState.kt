/*
 * Holds the update banner's state: the offered update, download progress, error text, dismissal
 * and whether installation started automatically.
 */
package com.alvanor.app.ui.update

import com.alvanor.app.data.update.AppUpdateInfo

data class AppUpdateUiState(
    val updateInfo: AppUpdateInfo? = null,
    val downloading: Boolean = false,
    val progress: Float = 0f,
    val error: String? = null,
    val dismissed: Boolean = false,
    val auto: Boolean = false
)
