/*
 * Renders a company's report screen for a chosen period of days. It collects the view model's UI
 * state and draws range buttons that send the chosen day count back through onRangeSelected. Below
 * them it shows one of three things: a spinner, an error message, or the report body. The report
 * body holds an impressions bar chart, four metric cards built by ReportStat and a footer naming
 * the period, with numbers formatted for the pt-BR locale.
 */
package com.alvanor.app.ui.company

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.domain.repository.AdvertiserReport
import com.alvanor.app.ui.components.SimpleBarChart
import com.alvanor.app.ui.components.UcomSecondaryButton
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import java.util.Locale

/**
 * Relatórios por período.
 */
@Composable
fun CompanyReportsScreen(
    viewModel: CompanyReportsViewModel = hiltViewModel(),
    bottomBar: @Composable () -> Unit = { CompanyBottomNavBar() }
) {
    // collectAsState recomposes the screen on every emission of uiState, so every read of state
    // below sees the latest value.
    val state by viewModel.uiState.collectAsState()
    // A local copy lets the report != null branch smart-cast, which a property read through state
    // would not allow.
    val report: AdvertiserReport? = state.report

    Scaffold(
        bottomBar = bottomBar,
        containerColor = MaterialTheme.colorScheme.surface
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 24.dp)
        ) {
            Text("Relatórios", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(16.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair destructures into days and label; the button whose days equals
                // state.rangeDays is drawn as selected, and clicking it passes that day count, for
                // example 30, to the view model.
                ranges.forEach { (days, label) ->
                    UcomSecondaryButton(
                        text = label,
                        onClick = { viewModel.onRangeSelected(days) },
                        selected = state.rangeDays == days
                    )
                }
            }
            Spacer(Modifier.height(16.dp))

            // The order of branches sets priority: loading hides any error, and both hide a report
            // that is still held in state. With no report and no loading or error, nothing is
            // drawn below the buttons.
            when {
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                // The non-null assertion repeats the check made just above, since a property read
                // through state cannot be smart-cast.
                state.error != null -> Text(state.error!!, color = MaterialTheme.colorScheme.error)
                report != null -> {
                    // Card "Gráfico" — bloco visual
                    CompositionLocalProvider(LocalContentColor provides UcomBlack) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(UcomGray100, CardShape)
                                .padding(16.dp)
                        ) {
                            Text("Exibições vs. Leituras QR", color = UcomBlack, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(12.dp))
                            val series = report.seriesImpressions
                            // all() also returns true for an empty list, so an empty series shows
                            // the no-data message instead of a chart.
                            if (series.all { it == 0f }) {
                                Text(
                                    "Sem dados no período selecionado.",
                                    color = UcomGray500,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            } else {
                                SimpleBarChart(values = series)
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    // One label per bar, numbered from 1, so a four-value series
                                    // gets S1 to S4, spaced across the width by SpaceBetween.
                                    series.indices.forEach { i ->
                                        Text(
                                            "S${i + 1}",
                                            color = UcomGray500,
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // Métricas reais
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // With the pt-BR locale the decimal mark is a comma, so a ctr of 3.456
                        // renders as "3,46%". The value is printed as given, not multiplied by
                        // 100.
                        ReportStat(
                            String.format(Locale("pt", "BR"), "%.2f%%", report.ctr),
                            "CTR (QR)",
                            Modifier.weight(1f)
                        )
                        // %.0f rounds to whole seconds, so an average of 12.6 shows as "13s".
                        ReportStat(
                            String.format(Locale("pt", "BR"), "%.0fs", report.avgTimeSec),
                            "Tempo médio",
                            Modifier.weight(1f)
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // weight(1f) on both cards splits the row evenly between them.
                        ReportStat(formatNumber(report.reachDrivers), "Alcance (motoristas)", Modifier.weight(1f))
                        ReportStat(formatNumber(report.totalImpressions), "Exibições", Modifier.weight(1f))
                    }

                    Spacer(Modifier.height(12.dp))
                    Text(
                        "CTR calculado com base em leituras de QR code. Período: últimos ${report.rangeDays} dias.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * Each pair holds a day count and its button label, in display order. The day count is both the
 * value sent to onRangeSelected and the value compared with rangeDays.
 */
private val ranges = listOf(
    7 to "7d",
    30 to "30d",
    90 to "90d"
)

/**
 * Groups thousands with the locale's separator, then turns any comma into a period, so 1234567
 * always ends as "1.234.567". Values under 1000 pass through unchanged.
 */
private fun formatNumber(n: Int): String {
    val grouped = String.format(Locale("pt", "BR"), "%,d", n)
    // pt-BR usa ponto como separador de milhar
    return grouped.replace(',', '.')
}

/**
 * The caller's modifier is applied before background and padding, so a weight passed in sizes the
 * whole gray card, not just its content.
 */
@Composable
private fun ReportStat(
    value: String,
    label: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(UcomGray100, CardShape)
            .padding(16.dp)
    ) {
        Text(value, color = UcomBlack, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Text(label, color = UcomGray500, style = MaterialTheme.typography.bodySmall)
    }
}
