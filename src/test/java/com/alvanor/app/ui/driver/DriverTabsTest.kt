/*
 * Before launch it sets up a company with one paid campaign and a driver on StandInBackend,
 * records 3 views by the driver and saves the driver's token, so the app opens on the driver home.
 * It also grants both gate permissions and gives the Robolectric network the internet capability.
 * The tests then check the counters against the recorded views and follow them as record adds more
 * between polls. They also walk the tabs and screens, reload a renamed profile and drop the
 * connection to watch the indicator change.
 */
package com.alvanor.app.ui.driver

import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.notification.RideNotificationListenerService
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import com.alvanor.app.ui.AppUiTest
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Job 12: the driver's tabs over the metrics that the stand-in computes from recorded impressions. */
class DriverTabsTest : AppUiTest() {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Both lateinit fields are set in beforeLaunch, before any test or record call reads them.
     */
    private lateinit var campaign: String
    private lateinit var driverToken: String

    override fun beforeLaunch() {
        campaign = StandInBackend.campaign(StandInBackend.register("EMPRESA", "padaria@teste.com"), "Pao", "500.00", paid = true)
        driverToken = StandInBackend.register("MOTORISTA", "motorista@teste.com")
        // Recording before launch makes the first load already show 3.
        record(3)
        runBlocking { fromGraph<TokenStore>().saveToken(driverToken) }
        // Both grants in place: the gate lets the driver through at once.
        val listener = ComponentName(app, RideNotificationListenerService::class.java).flattenToString()
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // Robolectric's default network is connected but does not claim internet.
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Marks the active network as having internet, so the indicator can show "Online".
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
    }

    /**
     * Posts views impressions for the campaign as the driver; each call adds to the running
     * totals.
     */
    private fun record(views: Int) =
        StandInBackend.post("/api/app/campaigns/$campaign/impressions?views=$views", token = driverToken)

    private fun back() {
        // Goes back through the dispatcher, then waits for the home screen so the next tap lands
        // there.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Iniciar exibição de anúncios")
    }

    @Test
    fun homeAndTabsShowTheRecordedViewsAndKeepPolling() {
        waitFor("Iniciar exibição de anúncios")
        waitFor("Online")
        // Today, month and total all count the 3 views; one campaign shown.
        waitFor("3")
        // assertCountEquals is exact, so any other "3" or "1" on the home screen would fail these
        // checks.
        rule.onAllNodesWithText("3").assertCountEquals(3)
        rule.onAllNodesWithText("1").assertCountEquals(1)
        // The next poll (5 s) brings views recorded meanwhile.
        record(4)
        // The 12 s timeout covers the 5 s poll more than twice over.
        waitFor("7", timeoutMillis = 12_000)

        rule.onNodeWithContentDescription("Notificações").performClick()
        waitFor("Marcar todas como lidas")
        back()
        rule.onNodeWithContentDescription("Minha conta").performClick()
        waitFor("Alterar senha")
        back()
        click("Iniciar exibição de anúncios")
        // The "Sair" control appears only after the display has started, which can take several
        // seconds.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Sair").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Sair").performClick()
        waitFor("Iniciar exibição de anúncios")

        click("Audiência")
        waitFor("Visualizações na semana")
        // On this tab the 7 appears exactly once, in the weekly figure.
        rule.onAllNodesWithText("7").assertCountEquals(1)
        click("Desempenho")
        waitFor("7 visualizações")
        click("Perfil")
        waitFor("motorista@teste.com")
    }

    @Test
    fun refreshShowsANameChangedOnTheBackend() {
        waitFor("Ana")
        // Renames the account on the backend only; the app shows the new name only after Atualizar
        // reloads it.
        StandInBackend.post("/api/app/auth/profile", """{"name":"Bia"}""", driverToken, method = "PATCH")
        rule.onNodeWithContentDescription("Atualizar").performClick()
        waitFor("Bia")
    }

    @Test
    fun onlineIndicatorFollowsTheConnection() {
        waitFor("Online")
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        // Clearing the active network and calling onLost on every registered callback together
        // imitate the loss of the connection.
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        waitFor("Offline")
    }
}
