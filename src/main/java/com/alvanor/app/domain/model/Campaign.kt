/*
 * Holds one ad campaign's counters, money totals and payment state, and derives its paid and
 * published flags from them.
 */
package com.alvanor.app.domain.model

import java.math.BigDecimal

data class Campaign(
    val id: String,
    val name: String,
    val advertiserName: String,
    val status: CampaignStatus,
    val impressions: Int,
    val clicks: Int,
    val spend: BigDecimal,
    val budgetTotal: BigDecimal,
    val mediaFileName: String? = null,
    val blockCount: Int = 1,
    val blocks: List<Int> = emptyList(),
    val isRenewal: Boolean = false,
    val paymentStatus: String = "NONE",
    val landingUrl: String? = null,
    val qrRedirectUrl: String? = null,
) {
    /**
     * Returns the stored file name unchanged, and null when none was set.
     */
    val mediaUrl: String? get() = mediaFileName

    val isPaid: Boolean get() = paymentStatus == "PAID"

    /**
     * Both conditions must hold, so an ATIVA campaign whose paymentStatus is still "NONE" is not
     * published.
     */
    val isPublished: Boolean get() = isPaid && status == CampaignStatus.ATIVA
}
