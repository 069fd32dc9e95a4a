/*
 * Carries one user's sign-up input, tagged with the role being registered.
 */
package com.alvanor.app.domain.repository

import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.UserRole

/**
 * Name, email, password and phone are required; every other field defaults to null and may be
 * omitted.
 */
data class RegistrationData(
    val role: UserRole,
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
    val segment: BusinessSegment? = null,
)
