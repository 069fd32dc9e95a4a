/*
 * Carries an advertiser's metrics over rangeDays: totals, ratios and one float series each for
 * impressions and scans.
 */
package com.alvanor.app.domain.repository

data class AdvertiserReport(
    val rangeDays: Int,
    val ctr: Double,
    val avgTimeSec: Double,
    val reachDrivers: Int,
    val totalImpressions: Int,
    val totalScans: Int,
    val seriesImpressions: List<Float>,
    val seriesScans: List<Float>,
)
