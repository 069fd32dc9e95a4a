/*
 * Room access to ride sessions per driver, where a row whose endedAt is null counts as the open
 * session. observeActive streams it, getActive reads it once, and end closes it by writing
 * endedAt.
 */
package com.alvanor.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alvanor.app.data.local.entity.RideSessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RideSessionDao {
    /**
     * With LIMIT 1 and no ORDER BY, which open row comes back is not defined when a driver has
     * several.
     */
    @Query("SELECT * FROM ride_sessions WHERE endedAt IS NULL AND driverId = :driverId LIMIT 1")
    fun observeActive(driverId: String): Flow<RideSessionEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: RideSessionEntity)

    @Query("UPDATE ride_sessions SET endedAt = :endedAt WHERE id = :id")
    suspend fun end(id: String, endedAt: String)

    @Query("SELECT * FROM ride_sessions WHERE endedAt IS NULL AND driverId = :driverId LIMIT 1")
    suspend fun getActive(driverId: String): RideSessionEntity?
}
