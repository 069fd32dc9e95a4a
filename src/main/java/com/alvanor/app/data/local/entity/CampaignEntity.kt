/*
 * Row model for the campaigns table. Spend and budgetTotal are kept as text, while impressions and
 * clicks are integers.
 */
package com.alvanor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "campaigns")
data class CampaignEntity(
    @PrimaryKey val id: String,
    val ownerUserId: String,
    val name: String,
    val advertiserName: String,
    val status: String,
    val impressions: Int,
    val clicks: Int,
    val spend: String,
    val budgetTotal: String,
    val mediaFileName: String?
)
