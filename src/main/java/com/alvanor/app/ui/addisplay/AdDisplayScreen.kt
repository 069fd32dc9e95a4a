/*
 * Renders a full-screen signage display: an ad area plus a side panel with clock, weather, QR code
 * and logo. The two sit side by side when the screen is at least as wide as it is tall, and
 * stacked otherwise. All content comes from the view model's uiState flow, collected as Compose
 * state, so each emission recomposes the panels. On first composition the screen asks for camera
 * permission; once it is granted, a PersonCounter starts on the screen's lifecycle and its counts
 * go to the view model through collectFaceCount. In the ad area, a safety message, when present,
 * is shown instead of the current campaign.
 */
package com.alvanor.app.ui.addisplay

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.alvanor.app.R
import com.alvanor.app.data.vision.PersonCounter
import com.alvanor.app.ui.theme.BadgeShape
import com.alvanor.app.util.generateQrCode
import com.alvanor.app.util.isVideoMedia
import com.alvanor.app.util.resolveMediaUrl
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Dark palette. Panels use SignagePanel over the SignageBg backdrop, SignageBorder is the
 * progress-bar track, and SignageMuted is for secondary text and icons.
 */
private val SignageBg = Color(0xFF0A0A0A)
private val SignagePanel = Color(0xFF161616)
private val SignageBorder = Color(0xFF2A2A2A)
private val SignageMuted = Color(0xFF9A9A9A)

/**
 * The starting value comes from a single permission check at first composition; afterwards only
 * the launcher result changes it. The request lambda is remembered per launcher, and it reads the
 * delegated state when called, so it sees the current grant rather than the value at creation.
 */
@Composable
private fun rememberCameraPermissionState(): CameraPermissionState {
    val context = LocalContext.current
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ok ->
        granted = ok
    }
    return CameraPermissionState(
        granted,
        remember(launcher) {
            {
                // Only asks when the permission is still missing
                if (!granted) launcher.launch(Manifest.permission.CAMERA)
            }
        }
    )
}

/**
 * Writing granted from the launcher callback recomposes this screen with the new value. That
 * restarts the DisposableEffect below.
 */
@Composable
fun AdDisplayScreen(onExit: () -> Unit, viewModel: AdDisplayViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val cameraPermission = rememberCameraPermissionState()
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the request fires once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { cameraPermission.request() }

    // Keyed on the grant, so a change disposes the previous result and builds a new counter and
    // job. While permission is missing, both are null and nothing is counted. The returned
    // JobCounterDisposable gets both objects, and its cleanup runs on a key change or when the
    // screen leaves composition.
    DisposableEffect(cameraPermission.granted) {
        val counter = if (cameraPermission.granted) {
            PersonCounter(context).also { it.start(lifecycleOwner) }
        } else null
        // Each emitted count goes to the view model, in the order the counter emits them.
        val job = counter?.let { scope.launch { collectFaceCount(it, viewModel) } }
        JobCounterDisposable(job, counter)
    }

    val configuration = LocalConfiguration.current
    // Uses >=, so a square screen takes the landscape layout.
    val isLandscape = configuration.screenWidthDp >= configuration.screenHeightDp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SignageBg)
    ) {
        // Width in the row is split 78:22 after padding and the spacer are removed. For example,
        // 1000dp wide minus 32dp padding minus 16dp spacer leaves 952dp, about 742dp for the ad
        // and 209dp for the side panel.
        if (isLandscape) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                AdPanel(
                    state = state,
                    modifier = Modifier
                        .weight(0.78f)
                        .fillMaxHeight()
                )
                Spacer(Modifier.width(16.dp))
                SidePanel(
                    state = state,
                    modifier = Modifier
                        .weight(0.22f)
                        .fillMaxHeight()
                )
            }
        } else {
            // The stacked layout splits height 72:28, giving the side panel a larger share than in
            // landscape.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
            ) {
                AdPanel(
                    state = state,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.72f)
                )
                Spacer(Modifier.height(16.dp))
                SidePanel(
                    state = state,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.28f)
                )
            }
        }

        // Declared last inside the Box, so it draws on top of both panels at the top-left corner.
        IconButton(
            onClick = onExit,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
        ) {
            ExitIcon()
        }
    }
}

@Composable
private fun AdPanel(state: AdDisplayUiState, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(SignagePanel, RoundedCornerShape(20.dp))
    ) {
        val safetyMsg = state.safetyMessage
        if (safetyMsg != null) {
            SafetyMessagePanel(message = safetyMsg, progress = state.progress)
        } else {
        val ad = state.currentCampaign

        if (ad == null) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    Icons.Filled.Campaign,
                    contentDescription = null,
                    modifier = Modifier.size(56.dp),
                    tint = SignageMuted
                )
                Spacer(Modifier.height(12.dp))
                Text("Nenhum anúncio disponível", color = SignageMuted)
            }
        } else {
            // When resolution yields null, only a large icon is drawn, but the advertiser overlay
            // and progress bar below still appear.
            val mediaUrl = resolveMediaUrl(ad.mediaUrl)

            if (mediaUrl != null) {
                // The video check runs on the raw campaign URL, while the player and image receive
                // the resolved one.
                if (isVideoMedia(ad.mediaUrl)) {
                    // state.adSlotKey is passed along with the URL for each slot.
                    AdVideoPlayer(
                        url = mediaUrl,
                        slotKey = state.adSlotKey,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(20.dp)),
                    )
                } else {
                    AsyncImage(
                        model = mediaUrl,
                        contentDescription = ad.name,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(20.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        Icons.Filled.Campaign,
                        contentDescription = null,
                        modifier = Modifier.size(72.dp),
                        tint = Color.White
                    )
                }
            }

            // Declared after the media, so the badge and names are drawn over it at the
            // bottom-left.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(24.dp)
            ) {
                Box(
                    modifier = Modifier
                        .background(Color.White, BadgeShape)
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text(
                        "ANUNCIANTE",
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                Spacer(Modifier.height(12.dp))
                Text(
                    ad.advertiserName,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    ad.name,
                    color = SignageMuted,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // A 3dp bar along the bottom edge, filled in proportion to state.progress.
            LinearProgressIndicator(
                progress = { state.progress },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp)
                    .height(3.dp),
                color = Color.White,
                trackColor = SignageBorder
            )
        }
        }
    }
}

@Composable
private fun SafetyMessagePanel(message: SafetyMessage, progress: Float) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(20.dp))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                message.icon,
                contentDescription = null,
                modifier = Modifier.size(120.dp),
                tint = Color.White
            )
            Spacer(Modifier.height(28.dp))
            Text(
                message.title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.displaySmall
            )
            Spacer(Modifier.height(10.dp))
            Text(
                message.subtitle,
                color = SignageMuted,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
        }

        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .height(3.dp),
            color = Color.White,
            trackColor = SignageBorder
        )
    }
}

@Composable
private fun SidePanel(state: AdDisplayUiState, modifier: Modifier = Modifier) {
    // The formatters are remembered so they are not rebuilt on each recomposition, since state.now
    // changes at least as often as the seconds field shows.
    val dateFmt = remember { DateTimeFormatter.ofPattern("EEEE, d 'de' MMMM 'de' yyyy", Locale("pt", "BR")) }
    val timeFmt = remember { DateTimeFormatter.ofPattern("HH:mm:ss") }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Time uses a 24-hour HH:mm:ss pattern; the line below it shows the long date.
        PanelCard {
            Text(
                state.now.format(timeFmt),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.displaySmall
            )
            Text(
                state.now.format(dateFmt).replaceFirstChar { it.uppercase() },
                color = SignageMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }

        PanelCard {
            Text(
                "Previsão do Tempo",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "${state.weather.temperatureC}°C",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium
            )
            Text(state.weather.city, color = SignageMuted, style = MaterialTheme.typography.bodySmall)
            Text(state.weather.condition, color = SignageMuted, style = MaterialTheme.typography.bodySmall)
        }

        // weight(1f) lets the QR card take whatever column height the clock, weather and logo
        // leave over.
        PanelCard(modifier = Modifier.weight(1f)) {
            Text(
                "QR Code",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(Modifier.height(8.dp))

            val ad = state.currentCampaign
            // The redirect URL is preferred and the landing URL is the fallback. With no campaign,
            // both are null and the placeholder text shows.
            val qrTarget = ad?.qrRedirectUrl ?: ad?.landingUrl
            // Keyed on the target string, so a QR bitmap is generated again only when the URL
            // changes, not on every clock tick.
            val qrBitmap = remember(qrTarget) {
                qrTarget?.let { generateQrCode(it) }
            }

            // Fills the rest of the card's height but never drops below 96dp. The white background
            // gives the code a light quiet zone behind its 10dp inset.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .heightIn(min = 96.dp)
                    .background(Color.White, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A null bitmap, from a missing target or from generation, shows the placeholder
                // text instead.
                if (qrBitmap != null) {
                    Image(
                        bitmap = qrBitmap,
                        contentDescription = "QR code do anúncio",
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(10.dp)
                    )
                } else {
                    Text(
                        "Sem QR cadastrado",
                        color = SignageMuted,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }

        // A fixed 84dp-tall logo on a black strip that closes the side column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black, RoundedCornerShape(16.dp))
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.logo_ucom),
                contentDescription = "Acme",
                modifier = Modifier.height(84.dp)
            )
        }
    }
}

@Composable
private fun PanelCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(SignagePanel, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        content()
    }
}
