package com.alvanor.app.ui.addisplay

import com.alvanor.app.domain.model.Campaign
import java.time.LocalDateTime

/**
 * [progress] divides by a fixed 15 seconds: 15 remaining gives 0f, 6 gives 0.6f.
 */
data class AdDisplayUiState(
    /** Relógio do sistema. */
    val now: LocalDateTime = LocalDateTime.now(),
    /** Campanhas ativas. */
    val activeCampaigns: List<Campaign> = emptyList(),
    /** Índice da campanha visível dentro de [activeCampaigns]. */
    val currentAdIndex: Int = 0,
    val adSlotKey: Int = 0,
    /** Segundos restantes do anúncio atual. */
    val secondsRemaining: Int = AD_DURATION_SECONDS,
    val isPlaying: Boolean = false,
    val safetyMessage: SafetyMessage? = null,
    val weather: WeatherInfo = WeatherInfo(24, "Londrina - PR", "Ensolarado"),
) {
    /**
     * Null when the list is empty or the index is out of range.
     */
    val currentCampaign: Campaign?
        get() = activeCampaigns.getOrNull(currentAdIndex)

    /** Progresso do anúncio entre 0f (início) e 1f (término). */
    val progress: Float
        get() = 1f - secondsRemaining.toFloat() / AD_DURATION_SECONDS
}
