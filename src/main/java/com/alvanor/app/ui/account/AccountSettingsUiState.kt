/*
 * Holds the account settings screen as one immutable snapshot: the editable profile fields, flags
 * for saving and avatar upload, and a separate password-change flow, plus role checks derived from
 * the loaded user.
 */
package com.alvanor.app.ui.account

import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole

data class AccountSettingsUiState(
    val user: User? = null,
    val name: String = "",
    val email: String = "",
    val avatarUrl: String? = null,
    val cpf: String = "",
    val pixKey: String = "",
    val cnpj: String = "",
    val responsibleCpf: String = "",
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val saveSucceeded: Boolean = false,
    val emailWillChange: Boolean = false,
    val profileError: String? = null,

    // Troca de senha (fluxo separado da edição de perfil).
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isChangingPassword: Boolean = false,
    val passwordChanged: Boolean = false,
    val passwordError: String? = null,
) {
    /**
     * While user is null, both role checks return false.
     */
    val isDriver: Boolean get() = user?.role == UserRole.MOTORISTA
    val isCompany: Boolean get() = user?.role == UserRole.EMPRESA
    /**
     * Only drivers are flagged; a key of only spaces counts as missing.
     */
    val pixMissing: Boolean get() = isDriver && pixKey.isBlank()
}
