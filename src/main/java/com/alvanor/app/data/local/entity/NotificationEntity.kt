/*
 * Row model for the notifications table. Room stores read as 0 or 1, which the DAO's updates rely
 * on.
 */
package com.alvanor.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey val id: String,
    val ownerUserId: String,
    val type: String,
    val title: String,
    val message: String,
    val timestamp: String,
    val read: Boolean
)
