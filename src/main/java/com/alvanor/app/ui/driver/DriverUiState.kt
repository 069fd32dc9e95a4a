package com.alvanor.app.ui.driver

import com.alvanor.app.BuildConfig
import com.alvanor.app.domain.model.DailyViews
import com.alvanor.app.domain.model.DriverMetrics
import com.alvanor.app.domain.model.User

public data class DriverUiState(
  public val user: User? = null,
  public val metrics: DriverMetrics? = null,
  public val weeklyViews: List<DailyViews> = emptyList(),
  public val apiEnabled: Boolean = BuildConfig.API_BASE_URL.isNotBlank()
)
