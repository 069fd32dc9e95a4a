/*
 * Creates a campaign from a name and a budget string; mediaUrl and landingUrl are optional.
 */
package com.alvanor.app.data.remote.dto

data class CreateCampaignRequest(
    val name: String,
    val budgetTotal: String,
    val mediaUrl: String? = null,
    val landingUrl: String? = null
)
