package com.alvanor.app.ui.login

import androidx.compose.runtime.Immutable
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole

/**
 * Estado imutável da tela de Login.
 */
@Immutable
data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val passwordVisible: Boolean = false,
    val selectedRole: UserRole = UserRole.MOTORISTA,
    val isLoading: Boolean = false,
    val error: String? = null,
    /** true quando a opção de reenviar o e-mail de verificação deve ser exibida */
    val showResendVerification: Boolean = false,
    /** mensagem exibida após o reenvio do e-mail de verificação */
    val resendMessage: String? = null,
    val isResending: Boolean = false,
    val loggedInUser: User? = null,
    val isSendingReset: Boolean = false,
    val resetMessage: String? = null
)
