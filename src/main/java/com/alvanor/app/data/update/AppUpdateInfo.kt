package com.alvanor.app.data.update

/** Versão publicada no backend, mais nova que a instalada. */
data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val releaseNotes: String?,
)
