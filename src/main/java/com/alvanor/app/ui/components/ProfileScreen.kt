/*
 * Builds the profile tab: a scrolling column with a round avatar, the name and email, then
 * tappable rows for account, notifications, privacy, dark mode and logout. Every action is a
 * callback parameter, so the screen holds no state of its own. Dark mode is read from darkMode and
 * changed only through onDarkModeChange. Each row is drawn by the private ProfileRow, whose
 * optional trailing slot carries the dark mode switch.
 */
package com.alvanor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.util.resolveMediaUrl

/** Profile tab shared by the driver and company roots. */
@Composable
fun ProfileScreen(
    userName: String,
    userEmail: String,
    darkMode: Boolean,
    onDarkModeChange: (Boolean) -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onLogoutClick: () -> Unit,
    onAccountSettings: () -> Unit,
    avatarUri: String?,
    bottomBar: @Composable () -> Unit,
) {
    // The Scaffold padding is applied before scrolling so the bottom bar never covers the last
    // row, and the 24dp padding after it sits inside the scrolled content.
    Scaffold(bottomBar = bottomBar) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null result shows the placeholder icon below instead of an image.
            val avatarUrl = resolveMediaUrl(avatarUri)
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                // The Box clips and tints the circle, so both the cropped photo and the icon sit
                // inside the same 88dp disc.
                if (avatarUrl != null) {
                    AsyncImage(
                        model = avatarUrl,
                        contentDescription = "Foto de perfil",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(44.dp))
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(userName, style = MaterialTheme.typography.titleLarge)
            Text(userEmail, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(24.dp))

            ProfileRow(Icons.Filled.ManageAccounts, "Minha conta", onAccountSettings)
            ProfileRow(Icons.Filled.Notifications, "Notificações", onOpenNotifications)
            ProfileRow(Icons.Filled.Lock, "Privacidade", onOpenPrivacy)
            // The row click negates the current darkMode while the Switch passes its new value;
            // both go through onDarkModeChange, so the switch only moves once the caller updates
            // darkMode.
            ProfileRow(Icons.Filled.DarkMode, "Modo escuro", { onDarkModeChange(!darkMode) }) {
                Switch(checked = darkMode, onCheckedChange = onDarkModeChange)
            }
            ProfileRow(Icons.AutoMirrored.Filled.ExitToApp, "Sair", onLogoutClick)
        }
    }
}

/**
 * One full-width tappable row: icon, label and an optional trailing composable at the far end.
 */
@Composable
private fun ProfileRow(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = {},
) {
    // Modifier order matters: the vertical 4dp comes first so the gap between rows stays outside
    // the card, clip precedes clickable so the ripple follows CardShape, and the inner padding
    // comes last so the whole card, padding included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(CardShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is decorative; the label names the row.
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the label take all remaining width, pushing the trailing content to the
        // end edge.
        Text(label, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        trailing()
    }
}
