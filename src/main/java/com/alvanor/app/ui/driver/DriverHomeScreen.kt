/*
 * Builds the driver's home tab from DriverViewModel state plus a live connectivity flag. It
 * collects uiState, falls back to defaults for missing metrics and user, and renders a header with
 * refresh, notifications and account buttons, a banner when the API is disabled, four metric cards
 * and the button that opens ad display. Connectivity comes from rememberIsOnline, which registers
 * a default-network callback while the screen is composed and exposes the result as Compose state
 * read by OnlineIndicator.
 */
package com.alvanor.app.ui.driver

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Today
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alvanor.app.domain.model.DriverMetrics
import com.alvanor.app.ui.company.MetricCard
import com.alvanor.app.ui.theme.ButtonShape
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomAmberBg
import com.alvanor.app.ui.theme.UcomAmberText
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.ui.theme.UcomGreen
import com.alvanor.app.ui.theme.UcomWhite

/**
 * Início do motorista: saudação, indicador de conexão, métricas de visualização e o botão que
 * abre a exibição de anúncios.
 */
@Composable
fun DriverHomeScreen(
    vm: DriverViewModel,
    bottomBar: @Composable () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenAdDisplay: () -> Unit,
    onOpenAccountSettings: () -> Unit,
) {
    // Each emission from uiState recomposes the screen.
    val state by vm.uiState.collectAsState()
    // Reading the State here makes a connectivity change recompose the screen.
    val isOnline by rememberIsOnline()
    // Metrics are null until the repository emits; the cards show zeros meanwhile.
    val metrics = state.metrics ?: DriverMetrics()
    val name = state.user?.name ?: ""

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
            // Header: the weighted column takes the free width and pushes the three icon buttons
            // to the end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        "Olá,",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // A null user shows an empty line, so the header keeps its layout while data
                    // loads.
                    Text(
                        name,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(4.dp))
                    // Shows device connectivity, not whether the API is enabled; the two are
                    // independent.
                    OnlineIndicator(isOnline)
                }
                // Unlike the other buttons, this calls the view model directly instead of a
                // callback parameter.
                IconButton(onClick = vm::refreshProfile) {
                    Icon(Icons.Filled.Refresh, contentDescription = "Atualizar")
                }
                IconButton(onClick = onOpenNotifications) {
                    Icon(Icons.Filled.Notifications, contentDescription = "Notificações")
                }
                IconButton(onClick = onOpenAccountSettings) {
                    Icon(Icons.Filled.AccountCircle, contentDescription = "Minha conta")
                }
            }

            Spacer(Modifier.height(20.dp))

            // The banner only adds a notice; the metric cards below render in either case.
            if (!state.apiEnabled) {
                Text(
                    "Modo offline: métricas ficam disponíveis com o servidor configurado.",
                    color = UcomAmberText,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(UcomAmberBg, CardShape)
                        .padding(12.dp),
                )
                // The spacer lives inside the if so no gap is left when the banner is hidden.
                Spacer(Modifier.height(16.dp))
            }

            // Two rows of two cards; weight(1f) gives each card half the row minus the 12dp gap,
            // and Top alignment keeps cards level when one label wraps to more lines.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // String templates call toString, so counts show without grouping separators, for
                // example 12345.
                MetricCard(
                    icon = Icons.Filled.Today,
                    value = "${metrics.viewsToday}",
                    label = "Visualizações hoje",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
                MetricCard(
                    icon = Icons.Filled.CalendarMonth,
                    value = "${metrics.viewsMonth}",
                    label = "Visualizações no mês",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(12.dp))

            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                MetricCard(
                    icon = Icons.Filled.Visibility,
                    value = "${metrics.viewsTotal}",
                    label = "Visualizações totais",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
                MetricCard(
                    icon = Icons.Filled.Campaign,
                    value = "${metrics.campaignsShown}",
                    label = "Campanhas exibidas",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(24.dp))

            // Fixed black and white colours instead of theme ones, so the button looks the same in
            // light and dark mode.
            Button(
                onClick = onOpenAdDisplay,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = ButtonShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = UcomBlack,
                    contentColor = UcomWhite,
                ),
            ) {
                // Decorative; the label carries the meaning for accessibility.
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                // Spacing between the play icon and the label inside the button's content row.
                Spacer(Modifier.width(8.dp))
                Text("Iniciar exibição de anúncios", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Follows the device's default network while in composition. The callback is unregistered when
 * the screen leaves composition.
 */
@Composable
private fun rememberIsOnline(): State<Boolean> {
    val context = LocalContext.current
    // remember(context) fetches the manager once per context; as? turns a missing or differently
    // typed service into null instead of throwing.
    val cm = remember(context) {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }
    // The first value is read synchronously so the first frame is not always Offline; with no
    // manager the state stays false, and it is recreated if cm changes.
    val isOnline = remember(cm) { mutableStateOf(cm != null && hasInternet(cm)) }
    // Keyed on cm, so a new manager disposes the old registration before registering again.
    DisposableEffect(cm) {
        if (cm == null) {
            // Nothing to register, but the effect block must still return a dispose result.
            NoOpDisposable()
        } else {
            // The callback is handed isOnline, the same State returned below, so it can update the
            // indicator.
            val callback = IsOnlineNetworkCallback(cm, isOnline)
            // Follows only the system's default network, the one app traffic uses by default,
            // rather than every available network.
            cm.registerDefaultNetworkCallback(callback)
            // The returned object is what Compose calls on dispose, holding the manager and the
            // exact callback registered above.
            NetworkCallbackDisposable(cm, callback)
        }
    }
    // Returns the State rather than its value so callers that read it observe changes.
    return isOnline
}

/**
 * A coloured dot and its label: green with Online, UcomGray500 with Offline, both taken only from
 * the isOnline parameter.
 */
@Composable
private fun OnlineIndicator(isOnline: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // An 8dp Box filled with a CircleShape background draws the dot without an icon.
        Box(
            Modifier
                .size(8.dp)
                .background(if (isOnline) UcomGreen else UcomGray500, CircleShape),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            if (isOnline) "Online" else "Offline",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
