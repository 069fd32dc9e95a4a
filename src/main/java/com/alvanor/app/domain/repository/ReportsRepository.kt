package com.alvanor.app.domain.repository

/**
 * Returns Result, so callers must handle the failure case explicitly.
 */
interface ReportsRepository {
    /** Relatório para anunciante nos últimos [rangeDays] dias. */
    suspend fun advertiserReport(rangeDays: Int): Result<AdvertiserReport>
}
