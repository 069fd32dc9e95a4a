/*
 * Row model for the ride_sessions table; a null endedAt marks a session still open.
 */
package com.alvanor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ride_sessions")
data class RideSessionEntity(
    @PrimaryKey val id: String,
    val driverId: String,
    val startedAt: String,
    val endedAt: String?
)
