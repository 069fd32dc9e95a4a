/*
 * Declares the authentication and profile operations, with each suspending call wrapping its
 * outcome in a Result, while currentUser exposes the user as a nullable StateFlow that callers can
 * observe.
 */
package com.alvanor.app.domain.repository

import android.content.Context
import android.net.Uri
import com.alvanor.app.domain.model.User
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    val currentUser: StateFlow<User?>

    suspend fun login(email: String, password: String): Result<User>

    suspend fun loginWithGoogle(idToken: String): Result<User>

    suspend fun register(data: RegistrationData): Result<User>

    /**
     * The success value is a String rather than a User, the same as for resendVerification and
     * changePassword.
     */
    suspend fun forgotPassword(email: String): Result<String>

    suspend fun resendVerification(email: String): Result<String>

    suspend fun changePassword(currentPassword: String, newPassword: String): Result<String>

    /** Atualiza dados cadastrais e devolve o [User] atualizado. */
    suspend fun updateProfile(
        name: String? = null,
        email: String? = null,
        avatarUrl: String? = null,
        cpf: String? = null,
        pixKey: String? = null,
        cnpj: String? = null,
        responsibleCpf: String? = null,
    ): Result<User>

    /** Busca de novo o perfil do usuário logado. */
    suspend fun refreshProfile(): Result<User>

    suspend fun uploadAvatar(context: Context, uri: Uri): Result<String>

    /**
     * Unlike the other operations, this one neither suspends nor returns a Result.
     */
    fun logout()
}
