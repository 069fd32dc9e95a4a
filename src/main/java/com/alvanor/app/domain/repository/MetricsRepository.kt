/*
 * Exposes driver metrics and daily view counts for the week as observable streams.
 */
package com.alvanor.app.domain.repository

import com.alvanor.app.domain.model.DailyViews
import com.alvanor.app.domain.model.DriverMetrics
import kotlinx.coroutines.flow.Flow

interface MetricsRepository {

    fun observeMetrics(): Flow<DriverMetrics>

    fun observeWeeklyViews(): Flow<List<DailyViews>>
}
