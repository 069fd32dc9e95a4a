/*
 * Renders a status label as a small rounded pill whose background and text colours are chosen from
 * the tone.
 */
package com.alvanor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alvanor.app.ui.theme.BadgeShape
import com.alvanor.app.ui.theme.UcomAmberBg
import com.alvanor.app.ui.theme.UcomAmberText
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.ui.theme.UcomGreenBg
import com.alvanor.app.ui.theme.UcomGreenDark

/** Small pill with the status text, coloured by its tone. */
@Composable
fun StatusBadge(text: String, tone: BadgeTone) {
    // The when has no else, so adding a BadgeTone value requires a new pair here before the code
    // compiles.
    val (background, foreground) = when (tone) {
        BadgeTone.SUCCESS -> UcomGreenBg to UcomGreenDark
        BadgeTone.WARNING -> UcomAmberBg to UcomAmberText
        BadgeTone.NEUTRAL -> UcomGray100 to UcomGray500
    }
    // background comes before padding so the fill covers the padding and BadgeShape surrounds the
    // whole pill.
    Text(
        text = text,
        color = foreground,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .background(background, BadgeShape)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
