/*
 * Holds the sign-up form state for the driver, company and admin roles and turns it into a
 * registration request. Each field edit replaces an immutable RegisterUiState in a StateFlow and
 * clears any shown error. Submit validates the current snapshot, sets loading, then calls the
 * repository in viewModelScope. The result becomes a registered user, an email-confirmation flag
 * with its address, or an error message.
 */
package com.alvanor.app.ui.register

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.auth.EmailVerificationRequiredException
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.RegistrationData
import com.alvanor.app.util.BrValidators
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * The private mutable flow is the only writable copy of the state; the UI observes the
     * read-only uiState view.
     */
    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    fun setInitialRole(role: UserRole) {
        // ADMIN is swapped for MOTORISTA so the form never starts on a role that validate always
        // rejects; onRoleChange does no such swap.
        val safeRole = if (role == UserRole.ADMIN) UserRole.MOTORISTA else role
        _uiState.value = _uiState.value.copy(role = safeRole)
    }

    fun onRoleChange(role: UserRole) = update { it.copy(role = role, error = null) }
    fun onNameChange(v: String) = update { it.copy(name = v, error = null) }
    fun onEmailChange(v: String) = update { it.copy(email = v, error = null) }
    fun onPasswordChange(v: String) = update { it.copy(password = v, error = null) }
    /**
     * Unlike the other handlers, toggling password visibility leaves any current error in place.
     */
    fun onTogglePassword() = update { it.copy(passwordVisible = !it.passwordVisible) }
    fun onPhoneChange(v: String) = update { it.copy(phone = v, error = null) }
    fun onCpfChange(v: String) = update { it.copy(cpf = v, error = null) }
    fun onCityChange(v: String) = update { it.copy(city = v, error = null) }
    fun onCnpjChange(v: String) = update { it.copy(cnpj = v, error = null) }
    fun onResponsibleCpfChange(v: String) = update { it.copy(responsibleCpf = v, error = null) }
    fun onCompanyNameChange(v: String) = update { it.copy(companyName = v, error = null) }
    fun onSegmentChange(s: BusinessSegment) = update { it.copy(segment = s, error = null) }

    fun onSubmit() {
        // The snapshot is read once, so the request is built from exactly the values that were
        // validated.
        val state = _uiState.value
        val validationError = validate(state)
        if (validationError != null) {
            _uiState.value = state.copy(error = validationError)
            return
        }
        // Loading is set before launching so the UI shows it before the repository call starts.
        _uiState.value = state.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // takeIf sends fields of the other role as null, so an EMPRESA request carries null
            // cpf and city even if they were typed earlier.
            val data = RegistrationData(
                role = state.role,
                name = state.name,
                email = state.email,
                password = state.password,
                phone = state.phone,
                cpf = state.cpf.takeIf { state.role == UserRole.MOTORISTA },
                city = state.city.takeIf { state.role == UserRole.MOTORISTA },
                cnpj = state.cnpj.takeIf { state.role == UserRole.EMPRESA },
                responsibleCpf = state.responsibleCpf.takeIf { state.role == UserRole.EMPRESA },
                companyName = state.companyName.takeIf { state.role == UserRole.EMPRESA },
                segment = state.segment.takeIf { state.role == UserRole.EMPRESA }
            )
            // Both result branches copy from the latest state rather than the earlier snapshot, so
            // edits made during the request are kept.
            authRepository.register(data)
                .onSuccess { user ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        registeredUser = user
                    )
                }
                .onFailure { throwable ->
                    if (throwable is EmailVerificationRequiredException) {
                        // Email verification is handled as a separate outcome rather than an
                        // error: the error is cleared and the address from the exception is kept
                        // for display.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = null,
                            emailConfirmationRequired = true,
                            emailConfirmationEmail = throwable.email
                        )
                    } else {
                        // Other failures show the throwable's message, or a fixed Portuguese text
                        // when the message is null.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = throwable.message ?: "Erro ao cadastrar"
                        )
                    }
                }
        }
    }

    /**
     * Returns the first failing rule's message, or null when all pass; common fields are checked
     * before role-specific ones, so only one message shows at a time.
     */
    private fun validate(s: RegisterUiState): String? {
        // Validações básicas por papel.
        if (s.name.isBlank()) return "Informe o nome."
        if (!isValidEmail(s.email)) return "E-mail inválido."
        // A non-null result is the weakness message and becomes an early return.
        BrValidators.isStrongPassword(s.password)?.let { return it }
        if (s.phone.isBlank()) return "Informe o telefone."
        when (s.role) {
            UserRole.MOTORISTA -> {
                if (s.cpf.isBlank()) return "Informe o CPF."
                if (!BrValidators.isValidCpf(s.cpf)) return "CPF inválido."
                if (s.city.isBlank()) return "Informe a cidade."
            }
            UserRole.EMPRESA -> {
                if (s.cnpj.isBlank()) return "Informe o CNPJ."
                if (!BrValidators.isValidCnpj(s.cnpj)) return "CNPJ inválido."
                if (s.responsibleCpf.isBlank()) return "Informe o CPF do responsável."
                if (!BrValidators.isValidCpf(s.responsibleCpf)) return "CPF do responsável inválido."
                if (s.companyName.isBlank()) return "Informe o nome da empresa."
                if (s.segment == null) return "Selecione o segmento."
            }
            // ADMIN always fails here, so this screen never sends an admin registration.
            UserRole.ADMIN -> return "O painel Admin é acessado pelo navegador."
        }
        return null
    }

    /**
     * The trimmed value is matched, but the untrimmed email is what goes into RegistrationData.
     */
    private fun isValidEmail(email: String): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    private inline fun update(block: (RegisterUiState) -> RegisterUiState) {
        // The new state is the block's result applied to the current value.
        _uiState.value = block(_uiState.value)
    }
}
