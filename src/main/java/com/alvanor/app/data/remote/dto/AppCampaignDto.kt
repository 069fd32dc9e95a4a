/*
 * Holds a campaign as the API returns it, with spend and budgetTotal kept as strings, and omitted
 * optional arguments default to null, blockCount 1, an empty blocks list or false.
 */
package com.alvanor.app.data.remote.dto

data class AppCampaignDto(
    val id: String,
    val name: String,
    val advertiserName: String,
    val status: String,
    val impressions: Int,
    val clicks: Int,
    val spend: String,
    val budgetTotal: String,
    val mediaUrl: String? = null,
    val blockCount: Int = 1,
    val blocks: List<Int> = emptyList(),
    val isRenewal: Boolean = false,
    val qrRedirectUrl: String? = null,
    val landingUrl: String? = null,
    val paymentStatus: String? = null,
)
