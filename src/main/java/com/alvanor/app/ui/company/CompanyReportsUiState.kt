/*
 * Holds the reports screen state: the selected day range, a loading flag, the loaded report and an
 * error message.
 */
package com.alvanor.app.ui.company

import com.alvanor.app.domain.repository.AdvertiserReport

data class CompanyReportsUiState(
    val rangeDays: Int = 30,
    val isLoading: Boolean = false,
    val report: AdvertiserReport? = null,
    val error: String? = null,
)
