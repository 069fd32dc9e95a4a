/*
 * Request body for a profile update; every field defaults to null, so callers may set only the
 * fields they mean to change.
 */
package com.alvanor.app.data.remote.dto

data class UpdateProfileRequest(
    val name: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null,
    val cpf: String? = null,
    val pixKey: String? = null,
    val cnpj: String? = null,
    val responsibleCpf: String? = null,
)
