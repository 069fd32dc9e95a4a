package com.alvanor.app.domain.model

import java.time.LocalDateTime

data class AppNotification(
    val id: String,
    val type: NotificationType,
    val title: String,
    val message: String,
    val timestamp: LocalDateTime,
    val read: Boolean,
)
