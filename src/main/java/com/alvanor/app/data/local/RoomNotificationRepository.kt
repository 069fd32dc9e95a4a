/*
 * Streams notification rows as domain notifications for whoever is signed in: the auth
 * repository's user stream picks which owner's rows the DAO watches, and read-state changes go
 * straight to the DAO.
 */
package com.alvanor.app.data.local

import com.alvanor.app.data.local.dao.NotificationDao
import com.alvanor.app.data.local.entity.NotificationEntity
import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.model.NotificationType
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.NotificationRepository
import java.time.LocalDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The stored type must match an enum constant name exactly and the timestamp must be ISO local
 * date-time text, or valueOf or parse throws.
 */
internal fun NotificationEntity.toDomain() = AppNotification(
    id = id,
    type = NotificationType.valueOf(type),
    title = title,
    message = message,
    timestamp = LocalDateTime.parse(timestamp),
    read = read
)

@Singleton
class RoomNotificationRepository @Inject constructor(
    private val dao: NotificationDao,
    private val authRepository: AuthRepository
) : NotificationRepository {

    // flatMapLatest cancels the previous owner's query on each user change, so signing out emits
    // an empty list instead of the old rows.
    override fun observeNotifications(): Flow<List<AppNotification>> =
        authRepository.currentUser.flatMapLatest { user ->
            if (user == null) flowOf(emptyList())
            else dao.observeByOwner(user.id).map { list -> list.map { it.toDomain() } }
        }

    override suspend fun markAsRead(id: String) {
        dao.markAsRead(id)
    }

    override suspend fun markAllAsRead() {
        // With nobody signed in this returns without touching the DAO.
        val userId = authRepository.currentUser.value?.id ?: return
        dao.markAllAsRead(userId)
    }
}
