package com.alvanor.app.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onEmailChange(v: String) = update { it.copy(email = v, error = null, resetMessage = null) }
    fun onPasswordChange(v: String) = update { it.copy(password = v, error = null) }
    fun onTogglePasswordVisibility() = update { it.copy(passwordVisible = !it.passwordVisible) }
    fun onRoleSelected(role: UserRole) = update { it.copy(selectedRole = role) }

    fun onLogin() {
        val s = _uiState.value
        if (s.email.isBlank() || s.password.isBlank()) {
            update { it.copy(error = "Informe e-mail e senha.") }
            return
        }
        update { it.copy(isLoading = true, error = null, showResendVerification = false, resendMessage = null) }
        viewModelScope.launch {
            authRepository.login(s.email, s.password)
                .onSuccess { user -> onSignedIn(user) }
                .onFailure { e ->
                    val message = e.message ?: "Erro ao entrar."
                    // The backend refuses an unconfirmed e-mail with a message asking to confirm it.
                    update {
                        it.copy(
                            isLoading = false,
                            error = message,
                            showResendVerification = message.contains("confirm", ignoreCase = true),
                        )
                    }
                }
        }
    }

    fun onResendVerification() {
        val email = _uiState.value.email
        update { it.copy(isResending = true, resendMessage = null) }
        viewModelScope.launch {
            val result = authRepository.resendVerification(email)
            update {
                it.copy(
                    isResending = false,
                    resendMessage = result.getOrElse { e -> e.message ?: "Erro ao reenviar o e-mail." },
                )
            }
        }
    }

    fun onForgotPassword() {
        val email = _uiState.value.email
        if (email.isBlank()) {
            update { it.copy(resetMessage = "Informe seu e-mail para recuperar a senha.") }
            return
        }
        update { it.copy(isSendingReset = true, resetMessage = null) }
        viewModelScope.launch {
            val result = authRepository.forgotPassword(email)
            update {
                it.copy(
                    isSendingReset = false,
                    resetMessage = result.getOrElse { e -> e.message ?: "Erro ao enviar o e-mail." },
                )
            }
        }
    }

    /** ID token handed back by Google Sign-In; the backend signs the user in with it. */
    fun onGoogleIdToken(idToken: String) {
        update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            authRepository.loginWithGoogle(idToken)
                .onSuccess { user -> onSignedIn(user) }
                .onFailure { e -> update { it.copy(isLoading = false, error = e.message ?: "Erro no login com Google.") } }
        }
    }

    fun onGoogleError(message: String) = update { it.copy(isLoading = false, error = message) }

    private fun onSignedIn(user: User) = update { it.copy(isLoading = false, loggedInUser = user) }

    private inline fun update(block: (LoginUiState) -> LoginUiState) {
        _uiState.value = block(_uiState.value)
    }
}
