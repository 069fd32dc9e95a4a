/*
 * Pairs a label with its view count, which defaults to zero when not given.
 */
package com.alvanor.app.data.remote.dto

data class DailyViewsDto(
    val label: String,
    val views: Int = 0
)
