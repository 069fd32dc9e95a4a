/*
 * Groups view and campaign counters that each default to zero; blockNumber may be null.
 */
package com.alvanor.app.data.remote.dto

data class DriverMetricsDto(
    val viewsTotal: Int = 0,
    val viewsToday: Int = 0,
    val viewsMonth: Int = 0,
    val campaignsShown: Int = 0,
    val blockNumber: Int? = null
)
