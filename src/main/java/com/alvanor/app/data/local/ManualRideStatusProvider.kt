/*
 * Stores each driver's ride sessions in Room, where a session with no endedAt is the active one.
 * startRide reuses the active session if there is one and otherwise inserts a new one, while
 * endRide stamps the end time on it. Times are saved as LocalDateTime strings and parsed back on
 * every read.
 */
package com.alvanor.app.data.local

import com.alvanor.app.data.local.dao.RideSessionDao
import com.alvanor.app.data.local.entity.RideSessionEntity
import com.alvanor.app.domain.model.RideSession
import com.alvanor.app.domain.repository.RideStatusProvider
import java.time.LocalDateTime
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * LocalDateTime.toString may leave out zero seconds, but LocalDateTime.parse still accepts that
 * form, so the value round-trips.
 */
internal fun RideSession.toEntity() = RideSessionEntity(
    id = id,
    driverId = driverId,
    startedAt = startedAt.toString(),
    endedAt = endedAt?.toString()
)

internal fun RideSessionEntity.toDomain() = RideSession(
    id = id,
    driverId = driverId,
    startedAt = LocalDateTime.parse(startedAt),
    endedAt = endedAt?.let { LocalDateTime.parse(it) }
)

@Singleton
class ManualRideStatusProvider @Inject constructor(
    private val dao: RideSessionDao
) : RideStatusProvider {

    /** Serialises startRide, so two overlapping calls never both insert a session. */
    private val startMutex = Mutex()

    override fun observeActiveRide(driverId: String): Flow<RideSession?> =
        dao.observeActive(driverId).map { entity -> entity?.toDomain() }

    override suspend fun startRide(driverId: String): RideSession = startMutex.withLock {
        // If an active session exists, it is returned unchanged, so calling startRide twice gives
        // the same session id.
        dao.getActive(driverId)?.let { return@withLock it.toDomain() }
        val session = RideSession(
            id = UUID.randomUUID().toString(),
            driverId = driverId,
            startedAt = LocalDateTime.now()
        )
        dao.insert(session.toEntity())
        session
    }

    override suspend fun endRide(driverId: String) {
        // Does nothing when the driver has no active session.
        dao.getActive(driverId)?.let { dao.end(it.id, LocalDateTime.now().toString()) }
    }
}
