package com.alvanor.app.domain.repository

/** Dados do checkout de pagamento de uma campanha. */
data class CampaignCheckout(
    val campaignId: String,
    val checkoutUrl: String,
    val orderNsu: String,
)
