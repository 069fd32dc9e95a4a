/*
 * Serves the advertiser report from the remote API when a base URL is configured, and otherwise
 * builds it from campaigns in the local repository. The local path takes one snapshot of the
 * campaign flow and turns it into totals, a click-through percentage, a reach floor and four
 * evenly split chart points.
 */
package com.alvanor.app.data.repository

import com.alvanor.app.BuildConfig
import com.alvanor.app.data.remote.ApiReportsRepository
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.repository.AdvertiserReport
import com.alvanor.app.domain.repository.CampaignRepository
import com.alvanor.app.domain.repository.ReportsRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Relatórios reais via API; em modo demo, agrega campanhas do repositório local.
 */
@Singleton
class HybridReportsRepository @Inject constructor(
    private val remote: ApiReportsRepository,
    private val campaigns: CampaignRepository,
) : ReportsRepository {

    override suspend fun advertiserReport(rangeDays: Int): Result<AdvertiserReport> {
        if (BuildConfig.API_BASE_URL.isNotBlank()) {
            return remote.advertiserReport(rangeDays)
        }
        // first() suspends until the flow emits once, so the report reflects a single snapshot
        // rather than ongoing updates.
        val list = campaigns.observeCampaigns().first()
        return Result.success(buildFromLocalCampaigns(list, rangeDays))
    }

    private fun buildFromLocalCampaigns(campaigns: List<Campaign>, rangeDays: Int): AdvertiserReport {
        val impressions = campaigns.sumOf { it.impressions }
        val scans = campaigns.sumOf { it.clicks }
        // Clicks count as scans, and CTR is a percentage; with zero impressions it is 0 instead of
        // dividing by zero.
        val ctr = if (impressions > 0) scans.toDouble() / impressions * 100.0 else 0.0
        // Reach is at least a tenth of impressions: 1000 impressions and 40 scans give a reach of
        // 100.
        val reach = scans.coerceAtLeast(if (impressions > 0) impressions / 10 else 0)
        // Fixed demo value whenever there is any local activity
        val avgTimeSec = if (impressions > 0) 15.0 else 0.0
        // Both series split their total evenly across four points, so 10 impressions give four
        // points of 2.5.
        val viewPoints = List(4) { impressions / 4f }
        val clickPoints = List(4) { scans / 4f }
        return AdvertiserReport(
            rangeDays,
            ctr,
            avgTimeSec,
            reach,
            impressions,
            scans,
            viewPoints,
            clickPoints,
        )
    }
}
