/*
 * Holds the company screens' state: a nullable user and a campaign list, both empty by default.
 */
package com.alvanor.app.ui.company

import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.User

data class CompanyUiState(
    val user: User? = null,
    val campaigns: List<Campaign> = emptyList()
)
