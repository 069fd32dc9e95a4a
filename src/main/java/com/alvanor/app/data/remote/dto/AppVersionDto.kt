package com.alvanor.app.data.remote.dto

// ── Version ─────────────────────────────────────────────────────────────────
data class AppVersionDto(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String = "",
    val releaseNotes: String? = null,
)
