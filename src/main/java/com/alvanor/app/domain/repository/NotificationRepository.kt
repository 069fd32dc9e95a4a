/*
 * Streams the app's notifications and marks them as read either one by one or all at once.
 */
package com.alvanor.app.domain.repository

import com.alvanor.app.domain.model.AppNotification
import kotlinx.coroutines.flow.Flow

interface NotificationRepository {

    fun observeNotifications(): Flow<List<AppNotification>>

    suspend fun markAsRead(id: String)

    suspend fun markAllAsRead()
}
