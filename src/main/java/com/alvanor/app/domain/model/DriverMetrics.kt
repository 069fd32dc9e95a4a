/*
 * Counts a driver's views and shown campaigns, all zero by default, with blockNumber null.
 */
package com.alvanor.app.domain.model

data class DriverMetrics(
    val viewsTotal: Int = 0,
    val viewsToday: Int = 0,
    val viewsMonth: Int = 0,
    val campaignsShown: Int = 0,
    val blockNumber: Int? = null,
)
