/*
 * Outlined button in the app's button shape whose fill and text colours swap when it is selected.
 */
package com.alvanor.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvanor.app.ui.theme.ButtonShape

/** Outlined button; when [selected] it is filled, as in a segmented choice. */
@Composable
fun UcomSecondaryButton(text: String, onClick: () -> Unit, selected: Boolean = false, modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    // The primary border is kept in both states; only the container and content colours change,
    // primary with onPrimary when selected and surface with primary otherwise.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = ButtonShape,
        border = BorderStroke(1.dp, colors.primary),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (selected) colors.primary else colors.surface,
            contentColor = if (selected) colors.onPrimary else colors.primary,
        ),
    ) {
        Text(text)
    }
}
