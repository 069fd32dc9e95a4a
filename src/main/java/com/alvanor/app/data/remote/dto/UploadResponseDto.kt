/*
 * Upload result holding the file's url and an optional storage key.
 */
package com.alvanor.app.data.remote.dto

data class UploadResponseDto(val url: String, val storageKey: String? = null)
