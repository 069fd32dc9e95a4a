/*
 * Room access to per-user notifications: a Flow lists a user's notifications, insert upserts by
 * id, and the two updates set the read flag.
 */
package com.alvanor.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alvanor.app.data.local.entity.NotificationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    /**
     * Timestamps are compared as text, and id breaks ties between equal timestamps.
     */
    @Query("SELECT * FROM notifications WHERE ownerUserId = :ownerUserId ORDER BY timestamp DESC, id DESC")
    fun observeByOwner(ownerUserId: String): Flow<List<NotificationEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: NotificationEntity)

    @Query("UPDATE notifications SET read = 1 WHERE id = :id")
    suspend fun markAsRead(id: String)

    /**
     * Sets the flag on every row of this owner, including rows already read.
     */
    @Query("UPDATE notifications SET read = 1 WHERE ownerUserId = :ownerUserId")
    suspend fun markAllAsRead(ownerUserId: String)
}
