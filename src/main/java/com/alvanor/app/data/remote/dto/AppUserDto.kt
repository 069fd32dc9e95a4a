/*
 * User record with the registration fields except password, plus id, avatarUrl and the uberLinked
 * flag.
 */
package com.alvanor.app.data.remote.dto

import com.squareup.moshi.Json

data class AppUserDto(
    val id: String,
    val name: String,
    val email: String,
    val avatarUrl: String? = null,
    val role: String,
    val phone: String,
    val cpf: String? = null,
    val city: String? = null,
    val pixKey: String? = null,
    val cnpj: String? = null,
    val responsibleCpf: String? = null,
    @Json(name = "companyName") val companyName: String? = null,
    val segment: String? = null,
    @Json(name = "uberLinked") val uberLinked: Boolean = false,
)
