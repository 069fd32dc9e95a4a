/*
 * Defines the Room table "users", with one row per account keyed by a string id, holding login
 * data as a hash and salt plus optional personal and company fields.
 */
package com.alvanor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only avatarUrl and responsibleCpf have defaults, so every other field, including the nullable
 * ones, must be passed when building an instance.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String,
    val role: String,
    val name: String,
    val email: String,
    val avatarUrl: String? = null,
    val passwordHash: String,
    val passwordSalt: String,

    val phone: String,
    val cpf: String?,
    val city: String?,
    val pixKey: String?,

    val cnpj: String?,
    val responsibleCpf: String? = null,
    val companyName: String?,
    val segment: String?,

    val createdAt: Long
)
