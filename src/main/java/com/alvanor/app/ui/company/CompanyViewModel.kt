/*
 * Builds the company screen's state by merging the current user with the observed campaigns, and
 * pauses or resumes a campaign on request. A toggle only writes through the repository; the screen
 * sees the new status when observeCampaigns emits again.
 */
package com.alvanor.app.ui.company

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.CampaignRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class CompanyViewModel @Inject constructor(
    authRepository: AuthRepository,
    private val campaignRepository: CampaignRepository,
) : ViewModel() {

    /**
     * Emits nothing until both flows have emitted once, so collectors see the empty default until
     * then. Sharing stays active five seconds after the last collector leaves.
     */
    val uiState: StateFlow<CompanyUiState> = combine(
        authRepository.currentUser,
        campaignRepository.observeCampaigns(),
    ) { user, campaigns -> CompanyUiState(user = user, campaigns = campaigns) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CompanyUiState())

    fun onTogglePause(campaign: Campaign) {
        viewModelScope.launch {
            // Any status other than ATIVA counts as paused, so the campaign is resumed.
            if (campaign.status == CampaignStatus.ATIVA) campaignRepository.pauseCampaign(campaign.id)
            else campaignRepository.resumeCampaign(campaign.id)
        }
    }
}
