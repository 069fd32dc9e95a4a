/*
 * Hosts the Compose UI in one Hilt-injected activity and prepares the window and services before
 * content is set. onCreate runs the setup steps in order and then hands the screen to UcomApp.
 * Focus changes re-apply the immersive setup. Key dispatch drops volume keys only when KioskPolicy
 * reports a fleet tablet, a check made once and then cached.
 */
package com.alvanor.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.alvanor.app.data.remote.RealtimeService
import com.alvanor.app.deviceadmin.KioskPolicy
import com.alvanor.app.ui.util.enableImmersiveSystemUi
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this during super.onCreate, so it must not be touched before that call.
     */
    @Inject lateinit var realtimeService: RealtimeService

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; the empty callback means a denial is not acted on.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /** Modo tablet de frota ativo neste aparelho (cacheado). */
    private val isFleetTablet: Boolean by lazy { KioskPolicy.isFleetTablet(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        enableImmersiveSystemUi()
        requestNotificationPermissionIfNeeded()
        // Runs on every onCreate, so it also runs each time the activity is recreated, for example
        // after a rotation.
        realtimeService.connectIfConfigured()
        setContent {
            UcomApp()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enableImmersiveSystemUi()
        }
    }

    /**
     * Tablet de frota: trava os botões de volume (sem alterar o volume do sistema).
     * Celular comum: comportamento padrão, sem nenhuma interceptação.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val isVolumeKey = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
            event.keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
        // Returning true consumes both the down and the up events, so neither the system volume
        // handler nor any view receives them.
        if (isVolumeKey && isFleetTablet) return true
        return super.dispatchKeyEvent(event)
    }

    /** Android 13+ exige a permissão de notificação (runtime) para exibir avisos. */
    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
