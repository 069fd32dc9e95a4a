package com.alvanor.app.data.local

import com.alvanor.app.data.local.entity.CampaignEntity
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.CampaignStatus
import java.math.BigDecimal

/**
 * Money is written as plain decimal text, so a value like 1E+3 is stored as "1000".
 */
internal fun Campaign.toEntity(ownerUserId: String) = CampaignEntity(
    id = id,
    ownerUserId = ownerUserId,
    name = name,
    advertiserName = advertiserName,
    status = status.name,
    impressions = impressions,
    clicks = clicks,
    spend = spend.toPlainString(),
    budgetTotal = budgetTotal.toPlainString(),
    mediaFileName = mediaFileName
)

/**
 * valueOf throws IllegalArgumentException if a stored status matches no CampaignStatus name.
 */
internal fun CampaignEntity.toDomain() = Campaign(
    id = id,
    name = name,
    advertiserName = advertiserName,
    status = CampaignStatus.valueOf(status),
    impressions = impressions,
    clicks = clicks,
    spend = BigDecimal(spend),
    budgetTotal = BigDecimal(budgetTotal),
    mediaFileName = mediaFileName
)
