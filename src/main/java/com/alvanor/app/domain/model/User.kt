/*
 * Holds one account's profile as an immutable value, where only id, name, email and role have no
 * default.
 */
package com.alvanor.app.domain.model

/**
 * Because this is a data class, equality and copy() cover every field in the constructor.
 */
data class User(
    val id: String,
    val name: String,
    val email: String,
    val avatarUrl: String? = null,
    val role: UserRole,
    val phone: String = "",
    val cpf: String? = null,
    val city: String? = null,
    val pixKey: String? = null,
    val cnpj: String? = null,
    val responsibleCpf: String? = null,
    val companyName: String? = null,
    val segment: BusinessSegment? = null,
    val uberLinked: Boolean = false,
)
