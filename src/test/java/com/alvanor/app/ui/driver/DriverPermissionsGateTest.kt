/*
 * Signs a driver in through a token saved before launch and checks the permission gate one grant
 * at a time. Notification access is granted by writing the app's listener component into the
 * secure setting that lists enabled listeners. The battery-optimization exemption is granted
 * through Robolectric's PowerManager shadow. After each grant the test resumes the activity so the
 * gate checks again.
 */
package com.alvanor.app.ui.driver

import android.content.ComponentName
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.notification.RideNotificationListenerService
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import com.alvanor.app.ui.AppUiTest
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 11: a signed-in driver meets the gate, which lets them through only once both grants are in. */
class DriverPermissionsGateTest : AppUiTest() {
    override fun beforeLaunch() {
        val token = StandInBackend.register("MOTORISTA", "gate@teste.com")
        runBlocking { fromGraph<TokenStore>().saveToken(token) }
    }

    private fun resume() {
        // Stepping back to STARTED pauses the activity, so the move to RESUMED runs onResume
        // again.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitForIdle()
    }

    @Test
    fun gateContinuesToTheDriverRootOnlyWhenBothAreGranted() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        waitFor("Antes de continuar")
        // flattenToString gives the package/class form that this setting stores.
        val listener = ComponentName(app, RideNotificationListenerService::class.java).flattenToString()
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener)
        resume()
        // Notification access alone: the second step still offers its settings button.
        waitFor("Antes de continuar")
        // Exactly one settings button is left, the battery step's, which proves the notification
        // step counts as done.
        rule.onAllNodes(hasText("Abrir configurações")).assertCountEquals(1)

        shadowOf(app.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(app.packageName, true)
        resume()
        // With both grants in place the gate opens the driver root, whose start button this is.
        waitFor("Iniciar exibição de anúncios")
    }
}
