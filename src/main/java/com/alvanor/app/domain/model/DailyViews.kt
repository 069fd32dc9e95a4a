/*
 * Pairs a display label with the number of views for that label.
 */
package com.alvanor.app.domain.model

data class DailyViews(
    val label: String,
    val views: Int,
)
