/*
 * Draws a bar chart on a 140dp tall Canvas, giving each value an equal slot across the width and a
 * height proportional to the largest value.
 */
package com.alvanor.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp

/** One bar per value, scaled to the largest; all zeros draw no bars. */
@Composable
fun SimpleBarChart(values: List<Float>, modifier: Modifier = Modifier) {
    // The colour is read here because MaterialTheme is only available in composition, not inside
    // the draw lambda.
    val color = MaterialTheme.colorScheme.primary
    Canvas(modifier = modifier.fillMaxWidth().height(140.dp)) {
        // Returns before drawing when the list is empty or its largest value is zero or less, so
        // an empty list never reaches the division by values.size.
        val max = values.maxOrNull()?.takeIf { it > 0f } ?: return@Canvas
        val slot = size.width / values.size
        val barWidth = slot * 0.6f
        values.forEachIndexed { i, value ->
            val barHeight = size.height * (value / max)
            // Bars are centred in their slot and grow up from the bottom; with width 300 and 5
            // values, slot is 60, bar 36 and the left edge i * 60 + 12.
            drawRoundRect(
                color = color,
                topLeft = Offset(i * slot + (slot - barWidth) / 2, size.height - barHeight),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(6.dp.toPx()),
            )
        }
    }
}
