/*
 * Plays one media URL endlessly at full volume in a PlayerView with no controls, embedded in
 * Compose. One ExoPlayer is built and prepared for each url and slotKey pair. A DisposableEffect
 * keyed on that player attaches an error listener that prepares the player again after a delay. On
 * disposal the effect detaches the listener and releases the player.
 */
package com.alvanor.app.ui.addisplay

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "AdVideoPlayer"

private const val RETRY_DELAY_MS = 3_000L

// Toca a mídia da URL em loop contínuo com som ligado, sem controles na tela.
@Composable
fun AdVideoPlayer(
    url: String,
    slotKey: Any = url,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // This scope is cancelled when the composable leaves composition, which also cancels any retry
    // still waiting.
    val scope = rememberCoroutineScope()
    val player = remember(url, slotKey) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 1f
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // Em caso de erro, prepara e toca de novo depois de RETRY_DELAY_MS.
                Log.w(TAG, "Erro ao reproduzir $url — tentando de novo em ${RETRY_DELAY_MS}ms", error)
                scope.launch {
                    delay(RETRY_DELAY_MS)
                    // After an error the player drops to idle, so it must be prepared again before
                    // play can resume.
                    player.prepare()
                    player.play()
                }
            }
        }
        player.addListener(listener)
        onDispose {
            // The listener is detached before release, and the released player must not be used
            // again.
            player.removeListener(listener)
            player.release()
        }
    }
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                useController = false
                // Zoom keeps the aspect ratio and fills the view, cropping whatever overflows.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
        },
        modifier = modifier,
        update = { view ->
            if (view.player !== player) view.player = player
        }
    )
}
