/*
 * Starts, ends and observes a driver's ride session, keyed by driver id; the observed session may
 * be null.
 */
package com.alvanor.app.domain.repository

import com.alvanor.app.domain.model.RideSession
import kotlinx.coroutines.flow.Flow

interface RideStatusProvider {
    fun observeActiveRide(driverId: String): Flow<RideSession?>

    suspend fun startRide(driverId: String): RideSession

    suspend fun endRide(driverId: String)
}
