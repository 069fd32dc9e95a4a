/*
 * Holds an authentication reply in which every field may be absent, with the verification flag
 * mapped by its JSON key.
 */
package com.alvanor.app.data.remote.dto

import com.squareup.moshi.Json

data class AuthResponseDto(
    val token: String? = null,
    val user: AppUserDto? = null,
    val message: String? = null,
    @Json(name = "requiresEmailVerification") val requiresEmailVerification: Boolean = false
)
