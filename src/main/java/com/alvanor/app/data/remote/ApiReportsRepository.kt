/*
 * Fetches an advertiser report from the API and maps it to the domain report, with any exception
 * during the call or mapping returned as a failed Result. The impression and scan series are each
 * reduced to four values by bucketSeries.
 */
package com.alvanor.app.data.remote

import com.alvanor.app.domain.repository.AdvertiserReport
import com.alvanor.app.domain.repository.ReportsRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class ApiReportsRepository @Inject constructor(
    private val api: UcomApi
) : ReportsRepository {

    override suspend fun advertiserReport(rangeDays: Int): Result<AdvertiserReport> =
        withContext(Dispatchers.IO) {
            runCatching {
                val dto = api.advertiserReport(rangeDays)
                val imps = dto.series.map { it.impressions.toFloat() }
                val scans = dto.series.map { it.scans.toFloat() }
                AdvertiserReport(
                    rangeDays = dto.rangeDays,
                    ctr = dto.ctr,
                    avgTimeSec = dto.avgTimeSec,
                    reachDrivers = dto.reachDrivers,
                    totalImpressions = dto.totalImpressions,
                    totalScans = dto.totalScans,
                    seriesImpressions = bucketSeries(imps, 4),
                    seriesScans = bucketSeries(scans, 4)
                )
            }
        }

    private fun bucketSeries(values: List<Float>, buckets: Int): List<Float> {
        // An empty series becomes all zeros, one per bucket.
        if (values.isEmpty()) return List(buckets) { 0f }
        // A short series is padded with trailing zeros rather than summed; for example, 3 values
        // become those 3 plus one 0.
        if (values.size <= buckets) return values + List(buckets - values.size) { 0f }
        // Fractional chunk sizes let bucket sizes differ by one: with 10 values, chunkSize is 2.5,
        // giving index ranges 0–2, 2–5, 5–7 and 7–10, so each bucket sums 2, 3, 2 and 3 values.
        val chunkSize = values.size.toFloat() / buckets
        return List(buckets) { i ->
            val start = (i * chunkSize).toInt()
            val end = ((i + 1) * chunkSize).toInt().coerceAtMost(values.size)
            values.subList(start, end).sum()
        }
    }
}
