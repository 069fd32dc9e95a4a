/*
 * Carries one notification's fields, with the timestamp kept as an unparsed string.
 */
package com.alvanor.app.data.remote.dto

data class AppNotificationDto(
    val id: String,
    val type: String,
    val title: String,
    val message: String,
    val timestamp: String,
    val read: Boolean,
)
