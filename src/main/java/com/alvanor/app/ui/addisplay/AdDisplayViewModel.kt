package com.alvanor.app.ui.addisplay

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.domain.repository.CampaignRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Fixed ad slot length in seconds. */
const val AD_DURATION_SECONDS = 15

// Every SAFETY_SLOT_CYCLE-th rotation position shows a safety message instead
// of an ad; the timer loop skips recordImpression() while a message is on
// screen (see `init`). SAFETY_SLOT_CYCLE - 1 ads run between consecutive
// messages.
private const val SAFETY_SLOT_CYCLE = 7
private const val ADS_BETWEEN_SAFETY_MESSAGES = SAFETY_SLOT_CYCLE - 1

// After this many consecutive seconds without any face in view, the player
// pauses.
private const val NO_PERSON_PAUSE_SECONDS = 20

private val clockTicker: Flow<LocalDateTime> = flow {
    // Clock display needs to tick regardless of ad state.
    while (true) {
        emit(LocalDateTime.now())
        delay(1_000L)
    }
}

/**
 * Drives the advertisement carousel: shows active paid campaigns in
 * rotation, runs the 15-second timer and records impressions through the
 * repository.
 */
@HiltViewModel
class AdDisplayViewModel @Inject constructor(
    private val campaignRepository: CampaignRepository
) : ViewModel() {

    private val activeCampaigns: StateFlow<List<Campaign>> = campaignRepository.observeActiveCampaigns()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _adIndex = MutableStateFlow(0)
    private val _secondsRemaining = MutableStateFlow(AD_DURATION_SECONDS)
    private val _isPlaying = MutableStateFlow(false)
    private val _safetyMessage = MutableStateFlow<SafetyMessage?>(null)

    // Last face count reported by the camera; -1 means no count is available.
    // Written from the face-detection callback and read by the timer loop.
    @Volatile
    private var latestFaceCount: Int = -1

    /**
     * Only updatePlayingState reads and writes this.
     */
    private var secondsWithoutPerson = 0

    // Combines the clock, the playable campaigns and the rotation state,
    // then overlays the current safety message.
    val uiState: StateFlow<AdDisplayUiState> = combine(
        clockTicker,
        activeCampaigns,
        _adIndex,
        _secondsRemaining,
        _isPlaying
    ) { clock, campaigns, index, remaining, isPlaying ->
        // Only non-empty, fully-configured, paid-up active campaigns join
        // rotation — otherwise the player has nothing to show.
        val playable = campaigns.filter {
            it.status == CampaignStatus.ATIVA && it.isPaid && !it.mediaUrl.isNullOrBlank()
        }
        AdDisplayUiState(
            now = clock,
            activeCampaigns = playable,
            currentAdIndex = if (playable.isEmpty()) 0 else index % playable.size,
            adSlotKey = index,
            secondsRemaining = remaining,
            isPlaying = isPlaying
        )
    }.combine(_safetyMessage) { state, safety ->
        state.copy(safetyMessage = safety)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AdDisplayUiState())

    init {
        // Runs in its own coroutine so the refresh never holds up the timer loop.
        viewModelScope.launch { campaignRepository.refreshActiveCampaigns() }

        viewModelScope.launch {
            delay(1000L)
            while (true) {
                updatePlayingState()

                if (_isPlaying.value) {
                    // Starting from 15, the ad switches on the 15th playing tick. Paused ticks
                    // don't count down.
                    val remaining = _secondsRemaining.value - 1
                    if (remaining <= 0) {
                        // The finished ad earned its impression first, THEN
                        // rotation advances. Skipped while a safety message
                        // was on screen — those slots don't bill anyone.
                        if (_safetyMessage.value == null) completeCurrentImpression()
                        _secondsRemaining.value = AD_DURATION_SECONDS
                        _adIndex.value += 1
                        // A message slot falls on every index where index % 7 == 6, so indices 6,
                        // 13 and 20 show messages and 0–5 and 7–12 show ads. The message slot
                        // still takes up one index and one full timer period.
                        _safetyMessage.value = if (_adIndex.value % SAFETY_SLOT_CYCLE == ADS_BETWEEN_SAFETY_MESSAGES) {
                            SafetyMessage.values().random()
                        } else {
                            null
                        }
                    } else {
                        _secondsRemaining.value = remaining
                    }
                }
                delay(1000L)
            }
        }
    }

    /**
     * Stores the latest face count from the camera; the timer loop picks it
     * up on its next tick to decide pausing and impression viewers.
     */
    fun onFaceCountChanged(faceCount: Int) {
        // Logs only on changes, not on every callback.
        if(latestFaceCount != faceCount){
            Log.d(TAG, "latestFaceCount: $latestFaceCount -> $faceCount")
        }
        latestFaceCount = faceCount
    }

    // A face in view, or no face count at all, keeps the ad playing;
    // otherwise the player pauses after NO_PERSON_PAUSE_SECONDS.
    private fun updatePlayingState() {
        // The volatile field is read once, so every branch and the log see the same count even if
        // the camera updates it mid-tick.
        val faceCount = latestFaceCount
        val wasPlaying = _isPlaying.value

        when {
            faceCount < 0 -> {
                // No face count available: keep the ad playing.
                secondsWithoutPerson = 0
                _isPlaying.value = true
            }
            faceCount > 0 -> {
                secondsWithoutPerson = 0
                _isPlaying.value = true
            }
            // The counter only grows while playing with zero faces. Once paused, the player stays
            // paused until a face appears or the count becomes unavailable.
            _isPlaying.value -> {
                secondsWithoutPerson++
                if (secondsWithoutPerson >= NO_PERSON_PAUSE_SECONDS) {
                    _isPlaying.value = false
                    secondsWithoutPerson = 0
                }
            }
        }

        // Logs only on a play/pause transition.
        if (wasPlaying != _isPlaying.value) {
            Log.d(TAG, "isPlaying: $wasPlaying -> ${_isPlaying.value} (faceCount=$faceCount)")
        }
    }

    // Records an impression for the ad that just finished, using the faces
    // in view as the viewer count (1 when no face count is available).
    private suspend fun completeCurrentImpression() {
        val active = activeCampaigns.value.filter {
            it.status == CampaignStatus.ATIVA && it.isPaid && !it.mediaUrl.isNullOrBlank()
        }
        if (active.isEmpty()) return
        // This runs before _adIndex advances, and the filter matches the one in uiState, so this
        // picks the same campaign as currentIndex did while the ad played.
        val campaign = active[_adIndex.value % active.size]
        // A count of -1 bills one viewer, a count of 0 bills nothing, and 3 faces bill 3.
        val viewers = if (latestFaceCount >= 0) latestFaceCount else 1
        if (viewers <= 0) return  // No one showed up for the play: not billed.
        campaignRepository.recordImpression(campaign.id, viewers)
    }

    private companion object {
        const val TAG = "AdDisplayVM"
    }
}
