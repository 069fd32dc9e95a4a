/*
 * Renders an update banner from the view model's collected UI state, and draws nothing when there
 * is no update info or the banner has been dismissed. The header shows the version name and, when
 * they are not blank, the release notes. Below it comes an optional error line, then either a
 * progress bar with a percentage while downloading or a button that passes the current context to
 * the view model's update click handler. The close button is not offered while a download is
 * running.
 */
package com.alvanor.app.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.ui.theme.BadgeShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomWhite

/** Banner de atualização — exibido quando há versão nova e não foi dispensado */
@Composable
fun UpdateBanner(
    modifier: Modifier = Modifier,
    viewModel: AppUpdateViewModel = hiltViewModel()
) {
    // Collecting the state flow recomposes the banner each time the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    // The context is read here during composition because the click lambda below runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current

    // This early return leaves the composable before any layout is emitted, so the banner takes up
    // no space at all.
    val update = uiState.updateInfo ?: return
    if (uiState.dismissed) return

    Column(
        modifier  = modifier
            .fillMaxWidth()
            .background(UcomBlack, RoundedCornerShape(14.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.SystemUpdate, contentDescription = null, modifier = Modifier.width(20.dp), tint = UcomWhite)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    text       = "Nova versão disponível (${update.versionName})",
                    color      = UcomWhite,
                    fontWeight = FontWeight.Bold,
                    style      = MaterialTheme.typography.bodyMedium
                )
                // isNullOrBlank smart-casts releaseNotes to non-null, which is why it can be
                // passed straight to Text below.
                if (!update.releaseNotes.isNullOrBlank()) {
                    Text(
                        text  = update.releaseNotes,
                        color = UcomWhite.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            if (!uiState.downloading) {
                IconButton(onClick = viewModel::onDismiss) { Icon(Icons.Filled.Close, null) }
            }
        }

        Spacer(Modifier.height(12.dp))

        // The error text sits above both the progress row and the button, so an error message and
        // the update button can appear together.
        uiState.error?.let {
            Text(it, color = Color(0xFFEF5350), style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(8.dp))
        }

        if (uiState.downloading) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Passing progress as a lambda lets the indicator read the current value when it
                // draws.
                LinearProgressIndicator(
                    progress    = { uiState.progress },
                    modifier    = Modifier.weight(1f),
                    color       = UcomWhite,
                    trackColor  = UcomWhite.copy(alpha = 0.2f)
                )
                Spacer(Modifier.width(12.dp))
                // toInt truncates toward zero, so a progress of 0.456 shows as 45% and 1.0 shows
                // as 100%.
                Text("${(uiState.progress * 100).toInt()}%", color = UcomWhite, style = MaterialTheme.typography.labelMedium)
            }
        } else {
            // BadgeShape's 999.dp radius is clamped to half the row height, which gives a pill shape at any
            // text size.
            Row(
                modifier = Modifier
                    .background(UcomWhite, BadgeShape)
                    .clickable { viewModel.onUpdateClick(context) }
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Clicks are handled by the surrounding Row, so the whole padded pill reacts, not
                // just this text.
                Text("Atualizar agora", color = UcomBlack, fontWeight = FontWeight.Bold)
            }
        }
    }
}
