package com.alvanor.app.data.local

import com.alvanor.app.data.local.entity.RideSessionEntity
import com.alvanor.app.domain.model.RideSession
import java.time.LocalDateTime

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
