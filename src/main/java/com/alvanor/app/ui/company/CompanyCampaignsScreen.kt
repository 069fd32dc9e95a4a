/*
 * Shows a company's advertising campaigns: the screen collects the view model's uiState and draws
 * either an empty-state hint or one card per campaign, with a floating button that calls
 * onNewCampaign. Each card gets lambdas that close over its own campaign, so preview goes out
 * through onPreviewCampaign and pause or resume goes back to viewModel.onTogglePause. Inside a
 * card, the status decides the badge text, the badge tone and whether the pause/resume button
 * appears at all, and three stat columns show impressions, clicks and spend.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.ui.components.BadgeTone
import com.alvanor.app.ui.components.StatusBadge
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.util.formatBrl

/** Tela da aba Campanhas — lista de campanhas publicitárias da empresa. */
@Composable
fun CompanyCampaignsScreen(
    viewModel: CompanyViewModel = hiltViewModel(),
    onNewCampaign: () -> Unit = {},
    onPreviewCampaign: (Campaign) -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
) {
    // collectAsState recomposes this screen on every new uiState emission, so the list below
    // always mirrors the latest state.campaigns.
    val state by viewModel.uiState.collectAsState()

    // innerPadding from the Scaffold is applied before verticalScroll, so the scrolling area stays
    // clear of the bottom bar; the 24dp padding is applied after it, so those margins scroll with
    // the content.
    Scaffold(
        bottomBar = bottomBar,
        floatingActionButton = {
            FloatingActionButton(
                onClick = onNewCampaign,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) { Icon(Icons.Filled.Add, contentDescription = "Nova campanha") }
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 24.dp),
        ) {
            // The Row has only the title as a child, so SpaceBetween leaves it at the start edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Campanhas", style = MaterialTheme.typography.headlineMedium)
            }

            Spacer(Modifier.height(16.dp))

            // No else is needed, because forEach below draws nothing when the list is empty, so
            // only one of the two outputs ever appears.
            if (state.campaigns.isEmpty()) {
                // The hint Texts set no color, so they take UcomBlack from this provider instead
                // of the theme's content color.
                CompositionLocalProvider(LocalContentColor provides UcomBlack) {
                    Column {
                        Text("Nenhuma campanha ainda", style = MaterialTheme.typography.titleSmall)
                        Text("Toque em + para criar a primeira campanha.", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // Every card is composed at once in the scrolling Column rather than a lazy list. Each
            // lambda captures its own campaign, so tapping pause on the second card toggles only
            // that campaign.
            state.campaigns.forEach { campaign ->
                CampaignCard(
                    campaign = campaign,
                    onTogglePause = { viewModel.onTogglePause(campaign) },
                    onPreview = { onPreviewCampaign(campaign) },
                )
                // A spacer also follows the last card, which leaves 12dp before the bottom
                // padding.
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

@Composable
private fun CampaignCard(
    campaign: Campaign,
    onTogglePause: () -> Unit,
    onPreview: () -> Unit,
) {
    // Sets the default content color so untinted children stay dark on the UcomGray100 card,
    // whatever the theme's surface color is.
    CompositionLocalProvider(LocalContentColor provides UcomBlack) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(UcomGray100, CardShape)
                .padding(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name sets its color explicitly, so it does not depend on the provider above.
                Text(campaign.name, color = UcomBlack, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    IconButton(onClick = onPreview) {
                        Icon(Icons.Filled.Visibility, contentDescription = "Pré-visualizar anúncio", tint = UcomGray500)
                    }
                    // The text when has one branch per status and no else, so a new CampaignStatus
                    // value fails to compile here until it gets a label.
                    StatusBadge(
                        text = when (campaign.status) {
                            CampaignStatus.ATIVA -> "ativa"
                            CampaignStatus.PAUSADA -> "pausada"
                            CampaignStatus.ENCERRADA -> "encerrada"
                            CampaignStatus.AGUARDANDO_PAGAMENTO -> "aguardando pagamento"
                        },
                        tone = when (campaign.status) {
                            // Because the tone when uses else, PAUSADA and ENCERRADA both get
                            // NEUTRAL, and a new status would silently fall into NEUTRAL as well.
                            CampaignStatus.ATIVA -> BadgeTone.SUCCESS
                            CampaignStatus.AGUARDANDO_PAGAMENTO -> BadgeTone.WARNING
                            else -> BadgeTone.NEUTRAL
                        },
                    )
                    // Ended campaigns and campaigns awaiting payment show no toggle, so
                    // onTogglePause can only fire for ATIVA or PAUSADA.
                    if (campaign.status != CampaignStatus.ENCERRADA &&
                        campaign.status != CampaignStatus.AGUARDANDO_PAGAMENTO
                    ) {
                        // Inside this branch the status is ATIVA or PAUSADA, so anything not ATIVA
                        // offers "Retomar". This icon has no tint and takes UcomBlack from the
                        // surrounding provider.
                        IconButton(onClick = onTogglePause) {
                            Icon(
                                if (campaign.status == CampaignStatus.ATIVA) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                                contentDescription = if (campaign.status == CampaignStatus.ATIVA) "Pausar" else "Retomar",
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Counts use plain toString with no digit grouping, so 12500 impressions shows as
                // "12500"; only spend goes through formatBrl.
                CampaignStat(campaign.impressions.toString(), "Impressões")
                CampaignStat(campaign.clicks.toString(), "Cliques")
                CampaignStat(formatBrl(campaign.spend), "Gasto")
            }
        }
    }
}

/**
 * Draws one stat as a bold value above a smaller gray label. Both colors are set explicitly, so
 * the stat looks the same inside or outside a LocalContentColor provider.
 */
@Composable
private fun CampaignStat(value: String, label: String) {
    Column {
        Text(value, color = UcomBlack, fontWeight = FontWeight.Bold)
        Text(label, color = UcomGray500, style = MaterialTheme.typography.bodySmall)
    }
}
