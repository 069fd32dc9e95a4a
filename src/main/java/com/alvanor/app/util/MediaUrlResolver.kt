/*
 * Turns media paths from the API into absolute URLs on the server behind the build's API base URL,
 * and detects video files by extension.
 */
package com.alvanor.app.util

import com.alvanor.app.BuildConfig

private val VIDEO_EXTENSIONS = setOf(".mp4", ".webm", ".mov", ".m4v")

fun resolveMediaUrl(raw: String?): String? {
  val url = raw?.trim().orEmpty()
  if (url.isBlank()) return null

  val base = BuildConfig.API_BASE_URL
    .trim()
    .removeSuffix("/")
    .removeSuffix("/api")
    .ifBlank { "http://localhost:3000" }

  // Even absolute URLs containing /static/ are rebased onto this server.
  val staticIndex = url.indexOf("/static/")
  if (staticIndex >= 0) {
    return "$base${url.substring(staticIndex)}"
  }
  if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
    return url
  }
  // Adds exactly one slash between the base and a relative path.
  val prefix = if (url.startsWith("/")) base else "$base/"
  return "$prefix$url"
}

fun isVideoMedia(raw: String?): Boolean {
  val lower = raw?.trim()?.lowercase().orEmpty()
  if (lower.isBlank()) return false
  // Only the end of the whole string is checked, so a.mp4?x=1 returns false.
  return VIDEO_EXTENSIONS.any { lower.endsWith(it) }
}
