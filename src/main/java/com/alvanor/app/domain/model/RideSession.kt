/*
 * Records one driver's ride, which counts as active until an end time is set.
 */
package com.alvanor.app.domain.model

import java.time.LocalDateTime

data class RideSession(
    val id: String,
    val driverId: String,
    val startedAt: LocalDateTime,
    val endedAt: LocalDateTime? = null,
) {
    val isActive: Boolean get() = endedAt == null
}
