/*
 * Registration payload tagged with a role: name, email, password and phone are required, while the
 * seven other fields default to null.
 */
package com.alvanor.app.data.remote.dto

data class AppRegisterRequest(
    val role: String,
    val name: String,
    val email: String,
    val password: String,
    val phone: String,
    val cpf: String? = null,
    val city: String? = null,
    val pixKey: String? = null,
    val cnpj: String? = null,
    val responsibleCpf: String? = null,
    val companyName: String? = null,
    val segment: String? = null,
)
