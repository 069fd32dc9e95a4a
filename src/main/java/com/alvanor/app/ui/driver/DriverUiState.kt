package com.alvanor.app.ui.driver

import com.alvanor.app.domain.model.DailyViews
import com.alvanor.app.domain.model.DriverMetrics
import com.alvanor.app.domain.model.User

public data class DriverUiState(
  public val user: User? = null,
  public val metrics: DriverMetrics? = null,
  public val weeklyViews: List<DailyViews> = emptyList(),
  public val apiEnabled: Boolean = "https://api.example/api".isNotBlank()
)
