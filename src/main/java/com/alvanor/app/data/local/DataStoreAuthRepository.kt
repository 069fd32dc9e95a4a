package com.alvanor.app.data.local

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import com.alvanor.app.data.local.entity.UserEntity
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole

/**
 * Top-level delegate, so the whole process shares a single DataStore for this file.
 */
private val Context.sessionDataStore by preferencesDataStore(name = "ucom_session")

/**
 * valueOf throws IllegalArgumentException when a stored role or segment name has no matching enum
 * constant. A null segment stays null.
 */
private fun UserEntity.toDomain() = User(
    id = id,
    name = name,
    email = email,
    avatarUrl = avatarUrl,
    role = UserRole.valueOf(role),
    phone = phone,
    cpf = cpf,
    city = city,
    pixKey = pixKey,
    cnpj = cnpj,
    responsibleCpf = responsibleCpf,
    companyName = companyName,
    segment = segment?.let { BusinessSegment.valueOf(it) }
)
