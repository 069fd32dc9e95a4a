/*
 * Builds the company dashboard from the view model's UI state and shows campaign totals as cards.
 * Each state emission recomposes the screen, and every total is recomputed from the current
 * campaign list. The header shows the user's name, which opens account settings, and a bell that
 * opens notifications. Below it, three rows of two cards each go through MetricCard, which draws
 * an icon, an optional delta, a value and a label on a gray card.
 */
package com.alvanor.app.ui.company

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.ui.theme.UcomGreenDark

/**
 * Dashboard empresa — métricas gerais.
 */
@Composable
fun CompanyDashboardScreen(
    viewModel: CompanyViewModel = hiltViewModel(),
    bottomBar: @Composable () -> Unit = {},
    onOpenNotifications: () -> Unit = {},
    onOpenAccountSettings: () -> Unit = {},
) {
    // collectAsState subscribes to the flow, so each new state triggers recomposition and
    // refreshes the sums below.
    val state by viewModel.uiState.collectAsState()

    // sumOf on an empty campaign list yields zero, so a company with no campaigns sees "0" instead
    // of an empty card.
    val totalImpressions = state.campaigns.sumOf { it.impressions }
    val totalClicks = state.campaigns.sumOf { it.clicks }
    // Spend is summed as Double so it can be formatted with two decimals later; for example,
    // campaigns spending 10.5 and 4.25 total 14.75.
    val totalSpend = state.campaigns.sumOf { it.spend.toDouble() }

    // The Scaffold's inner padding is applied before verticalScroll so the scrolling area stops
    // above the bottom bar, while the 24dp padding after it scrolls with the content.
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
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name column all width the bell doesn't use, keeping the
                // bell at the end, and makes the whole column the tap target for account settings.
                Column(Modifier.weight(1f).clickable(onClick = onOpenAccountSettings)) {
                    Text(
                        "Dashboard",
                        color      = MaterialTheme.colorScheme.onSurfaceVariant,
                        style      = MaterialTheme.typography.bodyMedium,
                    )
                    // With no user loaded, an empty string is shown and the header keeps its
                    // layout instead of failing on null.
                    Text(
                        state.user?.name ?: "",
                        style      = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // The 40dp gray circle is the whole tap area for notifications, not just the icon.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(UcomGray100, CircleShape)
                        .clickable(onClick = onOpenNotifications),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Notifications, "Notificações")
                }
            }

            Spacer(Modifier.height(20.dp))

            // ─── Cards de métricas ─────────────────────────────────────────
            val activeCampaigns = state.campaigns.count {
                // Only campaigns with status ATIVA are counted as active; every other status falls
                // outside this count.
                it.status == CampaignStatus.ATIVA
            }
            // Budget is summed as Double like spend, so both money cards share the same formatting
            // path.
            val totalBudget = state.campaigns.sumOf { it.budgetTotal.toDouble() }

            // Each row gives its two cards weight(1f), so they split the width evenly with a 12dp
            // gap, and Top alignment keeps them aligned when their heights differ.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                MetricCard(
                    icon  = Icons.Filled.ShowChart,
                    value = "$totalImpressions",
                    label = "Exibições",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
                MetricCard(
                    icon  = Icons.Filled.TrendingUp,
                    value = "$totalClicks",
                    label = "Cliques",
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
                    icon  = Icons.Filled.QrCode,
                    value = "$activeCampaigns",
                    label = "Campanhas ativas",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
                // The total comes from the list size and includes campaigns of every status, so it
                // is always at least the active count.
                MetricCard(
                    icon  = Icons.Filled.CheckCircle,
                    value = "${state.campaigns.size}",
                    label = "Campanhas totais",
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
                // "%.2f" formats with the default locale, then every dot becomes a comma; 1234.5
                // becomes "R$ 1234.50" and then "R$ 1234,50", with no thousands separator.
                MetricCard(
                    icon  = Icons.Filled.AttachMoney,
                    value = "R$ %.2f".format(totalSpend).replace('.', ','),
                    label = "Investido",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
                MetricCard(
                    icon  = Icons.Filled.TrendingUp,
                    value = "R$ %.2f".format(totalBudget).replace('.', ','),
                    label = "Orçamento total",
                    delta = null,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Renders one metric tile; callers control its width through modifier, and positive only matters
 * when delta is non-null.
 */
@Composable
internal fun MetricCard(
    icon: ImageVector,
    value: String,
    label: String,
    delta: String?,
    modifier: Modifier = Modifier,
    positive: Boolean = true,
) {
    // Providing UcomBlack as the content color makes children that set no color of their own
    // inherit black instead of the theme's content color.
    CompositionLocalProvider(LocalContentColor provides UcomBlack) {
        Column(
            modifier = modifier
                .background(UcomGray100, CardShape)
                .padding(16.dp),
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector        = icon,
                    contentDescription = null,
                    modifier           = Modifier.size(18.dp),
                    tint               = UcomBlack,
                )
                // A null delta hides the text entirely, leaving only the icon at the start of the
                // row; this screen always passes null.
                if (delta != null) {
                    Text(
                        text  = delta,
                        color = if (positive) UcomGreenDark else MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The value is drawn larger and bold above the gray label, so the number is read
            // first.
            Text(value, color = UcomBlack, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(label, color = UcomGray500, style = MaterialTheme.typography.bodySmall)
        }
    }
}
