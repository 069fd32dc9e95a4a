/*
 * Passes the auth repository's current-user StateFlow through as a nullable value and forwards
 * logout to the repository, so this view model holds no session state of its own.
 */
package com.alvanor.app.ui.navigation

import androidx.lifecycle.ViewModel
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class SessionViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * This is the repository's own flow object, not a copy, so its collectors see whatever the
     * repository emits.
     */
    val currentUser: StateFlow<User?> = authRepository.currentUser

    fun logout() {
        authRepository.logout()
    }
}
