/*
 * Shows the driver's weekly audience from the view model state: the week's total views and, when
 * any day has views, a bar chart with one labelled bar per day. The day list in weeklyViews drives
 * the sum, the bars and the labels, so all three share the same order and length.
 */
package com.alvanor.app.ui.driver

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
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alvanor.app.ui.components.SimpleBarChart
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500

/**
 * Audiência do motorista: visualizações de cada dia da semana em barras e o total da semana.
 */
@Composable
fun DriverAudienceScreen(
    vm: DriverViewModel,
    bottomBar: @Composable () -> Unit,
) {
    // collectAsState recomposes the screen on each new state emission.
    val state by vm.uiState.collectAsState()
    val weekly = state.weeklyViews
    // Sum over every day in the list; an empty week gives 0, and days of 3, 0 and 5 give 8.
    val total = weekly.sumOf { it.views }

    // containerColor is the theme surface, so the area outside the card follows the light or dark
    // theme.
    Scaffold(
        bottomBar = bottomBar,
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 24.dp),
        ) {
            Text("Audiência", style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(16.dp))

            // The card uses fixed UcomGray100 instead of a theme colour, so its default content
            // colour is pinned to UcomBlack rather than following the theme.
            CompositionLocalProvider(LocalContentColor provides UcomBlack) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(UcomGray100, CardShape)
                        .padding(16.dp),
                ) {
                    Text("Visualizações na semana", color = UcomGray500, style = MaterialTheme.typography.bodySmall)
                    // The total is printed with a plain string template, with no grouping
                    // separators.
                    Text(
                        "$total",
                        color = UcomBlack,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(12.dp))
                    // all() is true on an empty list, so an empty week and a week of zeros both
                    // show the message instead of an empty chart.
                    if (weekly.all { it.views == 0 }) {
                        Text(
                            "Sem visualizações nesta semana.",
                            color = UcomGray500,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    } else {
                        // Views are converted to Float because SimpleBarChart scales each bar
                        // against the largest value.
                        SimpleBarChart(values = weekly.map { it.views.toFloat() })
                        // One label per bar, in the same order as the values.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            // Labels are spread with SpaceBetween across the same width as the
                            // chart; their count always equals the bar count.
                            weekly.forEach { day ->
                                Text(day.label, color = UcomGray500, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
