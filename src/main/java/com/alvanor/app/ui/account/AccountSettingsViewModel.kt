/*
 * Holds the account settings form, the password-change form and their busy, error and success
 * flags in one StateFlow, seeded once from the repository's current user when the ViewModel is
 * built. Field setters copy in the new value and clear the matching error and success flags.
 * onSave, onChangePassword and onAvatarPicked validate synchronously, set a busy flag, then launch
 * a coroutine that calls AuthRepository and folds the Result back into state. Profile and password
 * use separate error and success flags, so a message on one form is never cleared by edits to the
 * other.
 */
package com.alvanor.app.ui.account

import android.content.Context
import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.util.BrValidators
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AccountSettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AccountSettingsUiState())
    val uiState: StateFlow<AccountSettingsUiState> = _uiState.asStateFlow()

    /**
     * currentUser is read once here and not observed afterwards. A null user leaves every text
     * field empty and the avatar null.
     */
    init {
        val user = authRepository.currentUser.value
        _uiState.value = _uiState.value.copy(
            user = user,
            name = user?.name.orEmpty(),
            email = user?.email.orEmpty(),
            avatarUrl = user?.avatarUrl,
            cpf = user?.cpf.orEmpty(),
            pixKey = user?.pixKey.orEmpty(),
            cnpj = user?.cnpj.orEmpty(),
            responsibleCpf = user?.responsibleCpf.orEmpty()
        )
    }

    /**
     * Every profile edit clears profileError and saveSucceeded, so an old error or success message
     * disappears as soon as the user types again.
     */
    fun onNameChange(v: String) {
        _uiState.value = _uiState.value.copy(name = v, profileError = null, saveSucceeded = false)
    }
    fun onEmailChange(v: String) {
        _uiState.value = _uiState.value.copy(email = v, profileError = null, saveSucceeded = false)
    }
    fun onCpfChange(v: String) {
        _uiState.value = _uiState.value.copy(cpf = v, profileError = null, saveSucceeded = false)
    }

    fun onPixKeyChange(v: String) {
        _uiState.value = _uiState.value.copy(pixKey = v, profileError = null, saveSucceeded = false)
    }

    fun onCnpjChange(v: String) {
        _uiState.value = _uiState.value.copy(cnpj = v, profileError = null, saveSucceeded = false)
    }

    fun onResponsibleCpfChange(v: String) {
        _uiState.value = _uiState.value.copy(responsibleCpf = v, profileError = null, saveSucceeded = false)
    }

    /**
     * Runs in two steps: the upload, then a profile update with the returned URL.
     * isUploadingAvatar stays true until one of the three outcomes clears it.
     */
    fun onAvatarPicked(context: Context, uri: Uri) {
        _uiState.value = _uiState.value.copy(
            isUploadingAvatar = true, profileError = null, saveSucceeded = false
        )
        viewModelScope.launch {
            val uploaded = authRepository.uploadAvatar(context, uri)
            if (uploaded.isFailure) {
                _uiState.value = _uiState.value.copy(
                    isUploadingAvatar = false,
                    profileError = uploaded.exceptionOrNull()?.message ?: "Erro ao enviar a foto."
                )
                return@launch
            }
            // Failure was handled and returned from above, so getOrThrow yields the uploaded URL
            // here.
            val url = uploaded.getOrThrow()
            // Only avatarUrl is passed, so unsaved name, email or document edits in the form are
            // not sent with the photo.
            val saved = authRepository.updateProfile(avatarUrl = url)
            saved.fold(
                onSuccess = { updated ->
                    _uiState.value = _uiState.value.copy(
                        user = updated,
                        avatarUrl = updated.avatarUrl,
                        isUploadingAvatar = false
                    )
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        isUploadingAvatar = false,
                        profileError = e.message ?: "Erro ao salvar a foto."
                    )
                }
            )
        }
    }

    /**
     * Password edits reset only passwordError and passwordChanged, leaving the profile flags
     * untouched.
     */
    fun onCurrentPasswordChange(v: String) {
        _uiState.value = _uiState.value.copy(currentPassword = v, passwordError = null, passwordChanged = false)
    }
    fun onNewPasswordChange(v: String) {
        _uiState.value = _uiState.value.copy(newPassword = v, passwordError = null, passwordChanged = false)
    }
    fun onConfirmPasswordChange(v: String) {
        _uiState.value = _uiState.value.copy(confirmPassword = v, passwordError = null, passwordChanged = false)
    }

    /**
     * The checks run in order and stop at the first failure, with no repository call. For example,
     * a current password of "abc", a new one of "x" and a confirmation of "y" shows the strength
     * message, and the mismatch is never reported.
     */
    fun onChangePassword() {
        val s = _uiState.value
        if (s.currentPassword.isBlank()) {
            _uiState.value = s.copy(passwordError = "Informe sua senha atual."); return
        }
        // A non-null result is the validation message for a weak password
        BrValidators.isStrongPassword(s.newPassword)?.let { err ->
            _uiState.value = s.copy(passwordError = err); return
        }
        if (s.newPassword != s.confirmPassword) {
            _uiState.value = s.copy(passwordError = "A confirmação não bate com a nova senha."); return
        }
        // The coroutine sends the passwords from snapshot s, taken before launch, not any edits
        // made while the request runs.
        _uiState.value = s.copy(isChangingPassword = true, passwordError = null)
        viewModelScope.launch {
            // On success all three password fields are emptied, so the form cannot be resubmitted
            // with the old values.
            authRepository.changePassword(s.currentPassword, s.newPassword).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isChangingPassword = false, passwordChanged = true,
                        currentPassword = "", newPassword = "", confirmPassword = ""
                    )
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        isChangingPassword = false,
                        passwordError = e.message ?: "Erro ao alterar a senha."
                    )
                }
            )
        }
    }

    /**
     * Name and email are always required. Drivers must give a PIX key, and their CPF is optional
     * but checked if filled. Companies must give a valid CNPJ and a valid responsible CPF. The
     * first failing rule sets profileError and stops the save.
     */
    fun onSave() {
        val s = _uiState.value
        if (s.name.isBlank()) {
            _uiState.value = s.copy(profileError = "Informe o nome.")
            return
        }
        if (!isValidEmail(s.email)) {
            _uiState.value = s.copy(profileError = "E-mail inválido.")
            return
        }
        if (s.isDriver) {
            if (s.pixKey.isBlank()) {
                _uiState.value = s.copy(profileError = "A chave PIX é obrigatória.")
                return
            }
            if (s.cpf.isNotBlank() && !BrValidators.isValidCpf(s.cpf)) {
                _uiState.value = s.copy(profileError = "CPF inválido.")
                return
            }
        }
        if (s.isCompany) {
            if (s.cnpj.isBlank()) {
                _uiState.value = s.copy(profileError = "Informe o CNPJ.")
                return
            }
            if (!BrValidators.isValidCnpj(s.cnpj)) {
                _uiState.value = s.copy(profileError = "CNPJ inválido.")
                return
            }
            if (s.responsibleCpf.isBlank()) {
                _uiState.value = s.copy(profileError = "Informe o CPF do responsável.")
                return
            }
            if (!BrValidators.isValidCpf(s.responsibleCpf)) {
                _uiState.value = s.copy(profileError = "CPF do responsável inválido.")
                return
            }
        }

        val newEmail = s.email.trim().lowercase()
        val oldEmail = s.user?.email?.trim()?.lowercase()
        val emailChanged = newEmail != oldEmail

        _uiState.value = s.copy(isSaving = true, profileError = null)
        viewModelScope.launch {
            // Fields for a role that does not apply are sent as null, not as the form's leftover
            // text.
            val result = authRepository.updateProfile(
                name = s.name,
                email = s.email,
                cpf = if (s.isDriver) s.cpf else null,
                pixKey = if (s.isDriver) s.pixKey else null,
                cnpj = if (s.isCompany) s.cnpj else null,
                responsibleCpf = if (s.isCompany) s.responsibleCpf else null
            )
            // On success the form is rebuilt from the returned user, so the server's values
            // replace what was typed. emailWillChange comes from the comparison made before the
            // request.
            result.fold(
                onSuccess = { user ->
                    _uiState.value = _uiState.value.copy(
                        isSaving = false,
                        user = user,
                        name = user.name,
                        email = user.email,
                        avatarUrl = user.avatarUrl,
                        cpf = user.cpf.orEmpty(),
                        pixKey = user.pixKey.orEmpty(),
                        cnpj = user.cnpj.orEmpty(),
                        responsibleCpf = user.responsibleCpf.orEmpty(),
                        saveSucceeded = true,
                        emailWillChange = emailChanged
                    )
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        isSaving = false,
                        profileError = e.message ?: "Erro ao salvar dados."
                    )
                }
            )
        }
    }

    /**
     * The address is trimmed before it is matched, so leading or trailing spaces do not fail
     * validation.
     */
    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }
}
