/*
 * Loads an advertiser report for a chosen number of days and exposes loading, report and error
 * through a read-only state flow. Creating the view model starts a 30-day load, and each range
 * selection restarts the load through the same path.
 */
package com.alvanor.app.ui.company

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alvanor.app.domain.repository.ReportsRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CompanyReportsViewModel @Inject constructor(
    private val reportsRepository: ReportsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CompanyReportsUiState())
    /**
     * Only this class writes the state; observers get the read-only view.
     */
    val uiState: StateFlow<CompanyReportsUiState> = _uiState.asStateFlow()
    /** The load of the selected range; a newer selection cancels it. */
    private var loadJob: Job? = null

    init {
        loadReport(days = 30)
    }

    fun onRangeSelected(days: Int) {
        loadReport(days = days)
    }

    private fun loadReport(days: Int) {
        // The range and loading flag change at once, while the previous report stays shown until a
        // newer one replaces it.
        _uiState.value = _uiState.value.copy(rangeDays = days, isLoading = true, error = null)
        // Cancelled first, so an earlier range's answer never replaces this one's or ends its
        // loading.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // On failure the earlier report is kept, and a fixed fallback text is shown if the
            // exception carries no message.
            reportsRepository.advertiserReport(days)
                .onSuccess { report ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        report = report,
                    )
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = error.message ?: "Erro ao carregar relatório",
                    )
                }
        }
    }
}
