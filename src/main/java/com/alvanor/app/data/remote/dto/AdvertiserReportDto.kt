/*
 * Holds one advertiser report, and series defaults to an empty list when it is constructed without
 * one.
 */
package com.alvanor.app.data.remote.dto

data class AdvertiserReportDto(
    val rangeDays: Int,
    val ctr: Double,
    val avgTimeSec: Double,
    val reachDrivers: Int,
    val totalImpressions: Int,
    val totalScans: Int,
    val series: List<ReportSeriesPointDto> = emptyList(),
)
