/*
 * One dated report series point holding impression and scan counts.
 */
package com.alvanor.app.data.remote.dto

data class ReportSeriesPointDto(val date: String, val impressions: Int, val scans: Int)
