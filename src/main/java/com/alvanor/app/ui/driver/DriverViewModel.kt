package com.alvanor.app.ui.driver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.BuildConfig
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.MetricsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * uiState holds DriverUiState() until all three flows have emitted, and keeps collecting for 5
 * seconds after the last subscriber leaves, so a configuration change does not restart the flows.
 */
@HiltViewModel
class DriverViewModel @Inject constructor(
    authRepository: AuthRepository,
    private val metricsRepository: MetricsRepository,
    private val auth: AuthRepository
) : ViewModel() {

    // O último argumento indica se há uma URL base da API remota configurada.
    val uiState: StateFlow<DriverUiState> = combine(
        authRepository.currentUser,
        metricsRepository.observeMetrics(),
        metricsRepository.observeWeeklyViews()
    ) { user, metrics, weekly ->
        DriverUiState(
            user,
            metrics,
            weekly,
            BuildConfig.API_BASE_URL.isNotBlank()
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DriverUiState())

    init {
        // Only with a backend configured (BuildConfig.API_BASE_URL not blank).
        if (BuildConfig.API_BASE_URL.isNotBlank()) {
            viewModelScope.launch { auth.refreshProfile() }
        }
    }

    /** Recarrega o perfil do usuário a partir do servidor. */
    fun refreshProfile() {
        // Each call starts a separate coroutine, so repeated taps can run overlapping refreshes.
        viewModelScope.launch { auth.refreshProfile() }
    }
}
