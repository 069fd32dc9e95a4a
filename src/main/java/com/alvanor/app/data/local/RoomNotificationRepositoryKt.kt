package com.alvanor.app.data.local

import com.alvanor.app.data.local.entity.NotificationEntity
import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.model.NotificationType
import java.time.LocalDateTime

/**
 * valueOf throws on an unknown type name, and parse throws on non-ISO timestamp text.
 */
internal fun NotificationEntity.toDomain() = AppNotification(
    id = id,
    type = NotificationType.valueOf(type),
    title = title,
    message = message,
    timestamp = LocalDateTime.parse(timestamp),
    read = read
)
