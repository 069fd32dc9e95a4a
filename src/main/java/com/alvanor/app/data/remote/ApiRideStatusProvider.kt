/*
 * Polls the remote API for the active ride and exposes the result as a flow, and starts and ends
 * rides through the same API. Polling and ride start both read the "ride" object from the response
 * map and convert it with one shared parser, which yields null when that object or its id is
 * absent.
 */
package com.alvanor.app.data.remote

import com.alvanor.app.domain.model.RideSession
import com.alvanor.app.domain.repository.RideStatusProvider
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

@Singleton
class ApiRideStatusProvider @Inject constructor(
    private val api: UcomApi
) : RideStatusProvider {

    /**
     * Each collector runs its own polling loop until it is cancelled. Equal consecutive results
     * are dropped, so a ride that stays unchanged, or a run of nulls, reaches collectors once.
     */
    override fun observeActiveRide(driverId: String): Flow<RideSession?> = flow {
        while (true) {
            // A failure, network or parse, emits nothing, so collectors keep the last known ride.
            // Polling continues afterwards.
            runCatching { fetchActiveRide() }.onSuccess { emit(it) }
            delay(POLL_INTERVAL_MS)
        }
    }.distinctUntilChanged()

    override suspend fun startRide(driverId: String): RideSession {
        val response = api.startRide()
        // An absent or id-less ride becomes an exception here. A malformed timestamp also throws,
        // since nothing catches it on this path.
        return parseRide(response["ride"] as? Map<*, *>)
            ?: throw IllegalStateException(
                "Não foi possível iniciar corrida. Com Uber vinculado, aguarde o passageiro embarcar."
            )
    }

    override suspend fun endRide(driverId: String) {
        api.endRide()
    }

    private suspend fun fetchActiveRide(): RideSession? {
        val response = api.activeRide()
        return parseRide(response["ride"] as? Map<*, *>)
    }

    private fun parseRide(raw: Map<*, *>?): RideSession? {
        if (raw == null) return null
        // The return null inside the argument list abandons the whole session when the id is
        // missing. A missing startedAt falls back to the current time.
        return RideSession(
            id = raw["id"]?.toString() ?: return null,
            driverId = raw["driverId"]?.toString().orEmpty(),
            startedAt = raw["startedAt"]?.toString()?.let(::parseDateTime) ?: LocalDateTime.now(),
            endedAt = raw["endedAt"]?.toString()?.let(::parseDateTime)
        )
    }

    private fun parseDateTime(iso: String): LocalDateTime {
        // A trailing offset or zone is accepted but not applied: the local fields are kept as
        // written.
        return LocalDateTime.parse(iso, DateTimeFormatter.ISO_DATE_TIME)
    }

    companion object {
        private const val POLL_INTERVAL_MS = 5_000L
    }
}
