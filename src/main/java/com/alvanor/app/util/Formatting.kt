/*
 * Formats money as Brazilian real and turns past timestamps into short Portuguese relative labels.
 */
package com.alvanor.app.util

import java.math.BigDecimal
import java.text.NumberFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Created on first use and reused by every call.
 */
private val brlFormat by lazy {
  NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
}

fun formatBrl(value: BigDecimal?): String =
  if (value == null) brlFormat.format(0L) else brlFormat.format(value)

fun formatRelativeTime(timestamp: LocalDateTime, now: LocalDateTime = LocalDateTime.now()): String {
  val duration = Duration.between(timestamp, now)
  // Each unit truncates, so 90 minutes reads há 1h. Seven days or more show the date instead. A
  // future timestamp gives a negative duration, which reads agora.
  return when {
    duration.toMinutes() < 1 -> "agora"
    duration.toMinutes() < 60 -> "há ${duration.toMinutes()} min"
    duration.toHours() < 24 -> "há ${duration.toHours()}h"
    duration.toDays() < 7 -> "há ${duration.toDays()}d"
    else -> timestamp.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
  }
}
