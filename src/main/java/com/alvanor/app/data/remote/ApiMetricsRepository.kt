package com.alvanor.app.data.remote

import com.alvanor.app.data.remote.dto.DailyViewsDto
import com.alvanor.app.data.remote.dto.DriverMetricsDto
import com.alvanor.app.domain.model.DailyViews
import com.alvanor.app.domain.model.DriverMetrics
import com.alvanor.app.domain.repository.MetricsRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * [MetricsRepository] for the driver screen, polling live data over the REST API.
 *
 * A failed request emits nothing for that round; polling goes on after the interval.
 */
@Singleton
class ApiMetricsRepository @Inject constructor(
    private val api: UcomApi
) : MetricsRepository {

    /** Polls the driver metrics every [POLL_INTERVAL_MS]. */
    override fun observeMetrics(): Flow<DriverMetrics> = flow {
        // Endless until the collector cancels; flowOn runs each request on the IO dispatcher.
        while (true) {
            // runCatching also swallows a cancellation thrown during the request, but the delay
            // below then throws it, so the loop still stops.
            runCatching { api.driverMetrics().toDomain() }
                .getOrNull()?.let { emit(it) }
            // Waits after every attempt, failed or not, so rounds start about request time plus 5
            // s apart.
            delay(POLL_INTERVAL_MS)
        }
    }.flowOn(Dispatchers.IO)

    /** Polls the weekly view history every [POLL_INTERVAL_MS]. */
    override fun observeWeeklyViews(): Flow<List<DailyViews>> = flow {
        while (true) {
            // One item failing to map drops the whole round's list.
            runCatching { api.driverWeeklyViews().map { it.toDomain() } }
                .getOrNull()?.let { emit(it) }
            delay(POLL_INTERVAL_MS)
        }
    }.flowOn(Dispatchers.IO)

    private companion object {
        /** Poll interval for the live metrics. */
        const val POLL_INTERVAL_MS = 5_000L
    }
}

// ---------------------------------------------------------------------------------------------
// DTO → domain mappers
// ---------------------------------------------------------------------------------------------

private fun DriverMetricsDto.toDomain() = DriverMetrics(
    viewsTotal = viewsTotal,
    viewsToday = viewsToday,
    viewsMonth = viewsMonth,
    campaignsShown = campaignsShown,
    blockNumber = blockNumber
)

private fun DailyViewsDto.toDomain() = DailyViews(label = label, views = views)
