/*
 * Holds every input and status flag of the registration form in one immutable value.
 */
package com.alvanor.app.ui.register

import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole

/**
 * The defaults give a blank form for the MOTORISTA role, with no segment chosen, nothing loading
 * and no outcome set.
 */
data class RegisterUiState(
    val role: UserRole = UserRole.MOTORISTA,
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val passwordVisible: Boolean = false,
    val phone: String = "",
    val cpf: String = "",
    val city: String = "",
    val cnpj: String = "",
    val responsibleCpf: String = "",
    val companyName: String = "",
    val segment: BusinessSegment? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val emailConfirmationRequired: Boolean = false,
    val emailConfirmationEmail: String? = null,
    val registeredUser: User? = null
)
