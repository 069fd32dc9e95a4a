/*
 * Renders a read-only preview of a campaign as passengers would see it on the in-car screen.
 * CampaignPreviewScreen provides the top bar with back navigation and an explanatory note. Below
 * that it shows either a not-found message or PreviewSignage. PreviewSignage picks a side-by-side
 * or stacked arrangement from the device's screen dimensions. It fills that arrangement with
 * AdArea, which shows the campaign media with advertiser text overlaid, and QrArea, which draws a
 * QR code for the campaign link. The private color constants keep the signage dark whatever the
 * app theme is, while the surrounding scaffold follows MaterialTheme.
 */
package com.alvanor.app.ui.company

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.ui.theme.BadgeShape
import com.alvanor.app.util.generateQrCode
import com.alvanor.app.util.isVideoMedia
import com.alvanor.app.util.resolveMediaUrl

// Pré-visualização de como o anúncio aparece para os passageiros na tela do carro.

// Paleta discreta (não usa neon).
private val SignageBg = Color(0xFF0A0A0A)
/**
 * Background shared by the ad panel and the QR panel, drawn on top of the darker SignageBg so the
 * two panels stand out from the outer frame.
 */
private val SignagePanel = Color(0xFF161616)
/**
 * Gray used for all secondary text and placeholders: the campaign name, the no-media icon and
 * label, and the no-QR label.
 */
private val SignageMuted = Color(0xFF9A9A9A)

/**
 * TopAppBar is marked experimental in Material3, so the opt-in is required for this function to
 * compile without an error.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CampaignPreviewScreen(campaign: Campaign?, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pré-visualizar anúncio") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The note is shown whether or not a campaign was found, so it sits outside the null
            // check below.
            Text(
                "Pré-visualização de como os passageiros veem seu anúncio na tela do carro. O anúncio só passa de verdade quando o motorista está online.",
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            // A null campaign, for example one that could not be loaded, replaces the whole
            // signage with a single message instead of an empty frame.
            if (campaign == null) {
                Box(modifier = Modifier.fillMaxSize().padding(24.dp)) {
                    Text("Campanha não encontrada.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // weight(1f) lets the preview take all the height left after the note, so the
                // signage grows or shrinks with the device screen.
                PreviewSignage(campaign, modifier = Modifier.fillMaxWidth().weight(1f).padding(16.dp))
            }
        }
    }
}

// Réplica compacta da área de propaganda (esquerda / grande) + QR (direita).
// Adota layout em Row na paisagem (largura grande) e em Column no retrato (largura estreita).
@Composable
private fun PreviewSignage(campaign: Campaign, modifier: Modifier = Modifier) {
    // The decision uses the whole screen's configuration, not the size this composable receives,
    // and it is reread when the configuration changes, for example on rotation.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Uses >=, so a square screen counts as landscape. A 1280x800 screen gives a Row, and an
    // 800x1280 screen gives a Column.
    val isLandscape = screenWidthDp >= screenHeightDp

    Box(
        modifier = modifier
            .background(SignageBg, RoundedCornerShape(20.dp))
            .padding(12.dp),
    ) {
        if (isLandscape) {
            // Layout paisagem: ads à esquerda (peso maior), QR à direita (peso menor)
            Row(modifier = Modifier.fillMaxSize()) {
                // Weights divide the space left after the 12dp spacer. With 1012dp of inner width,
                // 1000dp remain, giving 780dp to the ad and 220dp to the QR.
                AdArea(campaign, modifier = Modifier.weight(0.78f).fillMaxHeight())
                Spacer(Modifier.width(12.dp))
                QrArea(campaign, modifier = Modifier.weight(0.22f).fillMaxHeight())
            }
        } else {
            Column(modifier = Modifier.fillMaxSize()) {
                // Portrait stacks the areas vertically with a 72/28 height split, giving the QR a
                // larger share than the 22% it gets in landscape.
                AdArea(campaign, modifier = Modifier.fillMaxWidth().weight(0.72f))
                Spacer(Modifier.height(12.dp))
                QrArea(campaign, modifier = Modifier.fillMaxWidth().weight(0.28f))
            }
        }
    }
}

@Composable
private fun AdArea(campaign: Campaign, modifier: Modifier = Modifier) {
    // The Box stacks its children in order, so the advertiser column declared after the media is
    // drawn over the image at the bottom-left corner.
    Box(
        modifier = modifier
            .background(SignagePanel, RoundedCornerShape(20.dp)),
    ) {
        // The media is loaded from the value returned by resolveMediaUrl, but the video check
        // below receives the raw campaign.mediaUrl.
        val mediaUrl = resolveMediaUrl(campaign.mediaUrl)
        if (mediaUrl != null) {
            if (isVideoMedia(campaign.mediaUrl)) {
                // Na prévia, vídeos também são mostrados como imagem estática
                AsyncImage(
                    model = mediaUrl,
                    contentDescription = campaign.name,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                AsyncImage(
                    model = mediaUrl,
                    contentDescription = campaign.name,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
        } else {
            // This placeholder is reached only when resolveMediaUrl returns null. The advertiser
            // overlay is still drawn over it.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Filled.Campaign, null, modifier = Modifier.height(56.dp), tint = SignageMuted)
                Spacer(Modifier.height(12.dp))
                Text("Sem imagem enviada ainda", color = SignageMuted)
            }
        }

        // Anunciante no rodapé
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(24.dp)) {
            // White pill label with black text, so it stays readable on any image behind it.
            Box(
                modifier = Modifier
                    .background(Color.White, BadgeShape)
                    .padding(horizontal = 14.dp, vertical = 6.dp),
            ) {
                Text(
                    "ANUNCIANTE",
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                campaign.advertiserName,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(campaign.name, color = SignageMuted, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun QrArea(campaign: Campaign, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .background(SignagePanel, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("QR Code", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        // The redirect URL takes priority over the landing URL. When both are null, no QR is
        // generated.
        val qrTarget = campaign.qrRedirectUrl ?: campaign.landingUrl
        // Keyed on qrTarget, so the QR bitmap is built once and rebuilt only when the target
        // string changes, not on every recomposition.
        val qr = remember(qrTarget) { qrTarget?.let { generateQrCode(it) } }
        // The white 96dp box is always drawn, so the panel keeps the same height whether or not a
        // QR exists.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            if (qr != null) {
                // fillMaxHeight inside the 96dp box with 6dp padding on each side leaves 84dp of
                // height for the QR image.
                Image(bitmap = qr, contentDescription = "QR code do anúncio", modifier = Modifier.fillMaxHeight().padding(6.dp))
            } else {
                Text("Sem QR cadastrado", color = SignageMuted, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
