/*
 * Holds the driver screens' user, metrics and weekly views, which stay empty until loaded.
 * apiEnabled defaults to true only when an API base URL is set.
 */
package com.alvanor.app.ui.driver

import com.alvanor.app.BuildConfig
import com.alvanor.app.domain.model.DailyViews
import com.alvanor.app.domain.model.DriverMetrics
import com.alvanor.app.domain.model.User

data class DriverUiState(
  val user: User? = null,
  val metrics: DriverMetrics? = null,
  val weeklyViews: List<DailyViews> = emptyList(),
  val apiEnabled: Boolean = BuildConfig.API_BASE_URL.isNotBlank()
)
