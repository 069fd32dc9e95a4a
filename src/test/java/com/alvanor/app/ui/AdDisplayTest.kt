/*
 * Drives the ad display end to end against StandInBackend. beforeLaunch registers a company with
 * two paid campaigns, an image and a video, and stores a signed-in driver. It also sets the
 * notification-listener, battery and permission state so the driver's home offers the display at
 * once. The tests advance the display's clock with seconds, feed face counts to the camera with
 * faces, and read billed impressions back through the company's API. The order of faces, seconds
 * and waitFor calls matters, because each slot bills the faces counted while it showed.
 */
package com.alvanor.app.ui

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.notification.RideNotificationListenerService
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import com.alvanor.app.ui.addisplay.SafetyMessage
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 14: the ad display opened from the home of a driver who passed the permissions gate. */
class AdDisplayTest : AppUiTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var company: String

    override fun beforeLaunch() {
        // register returns the token that api sends as the company's Bearer credential; a random
        // address keeps each test's accounts apart.
        company = StandInBackend.register("EMPRESA", "${UUID.randomUUID()}@teste.com")
        paidCampaign("Pão quente", "/static/pao.png")
        paidCampaign("Café da manhã", "/static/cafe.mp4")
        val driver = StandInBackend.register("MOTORISTA", "${UUID.randomUUID()}@teste.com")
        // Stored before launch, so MainActivity opens already signed in as the driver rather than
        // as the company.
        runBlocking { fromGraph<TokenStore>().saveToken(driver) }
        // Listing the listener component in this secure setting, together with the battery
        // exemption below, puts the driver past the permissions gate without any screen
        // interaction.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, RideNotificationListenerService::class.java).flattenToString())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // Answered on an earlier start: MainActivity's own request would hold back the camera's.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA)
    }

    private val http = OkHttpClient()

    /** A call of the backend's API as the company. */
    private fun api(method: String, path: String, json: String? = null): String {
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(StandInBackend.root + "/api" + path)
            .header("Authorization", "Bearer $company").method(method, body).build()
        // use reads the whole body and then closes the response; a response without a body fails
        // on the !!.
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    /**
     * Takes the first string-valued field with that name: for {"id":"abc"} it gives abc. A missing
     * field throws on the !!.
     */
    private fun field(json: String, name: String) = Regex("\"$name\"\\s*:\\s*\"([^\"]+)\"").find(json)!!.groupValues[1]

    /** Created by the company, paid on the payment provider stand-in and confirmed. */
    private fun paidCampaign(name: String, mediaUrl: String) {
        // Each step needs the answer of the one before: the id for checkout, then the checkout's
        // orderNsu for marking the order paid and confirming it.
        val id = field(api("POST", "/app/campaigns",
            """{"name":"$name","budgetTotal":"500.00","mediaUrl":"$mediaUrl","landingUrl":"https://padaria.example"}"""), "id")
        val nsu = field(api("POST", "/app/campaigns/$id/checkout", "{}"), "orderNsu")
        StandInBackend.post("/stub/orders/$nsu/paid")
        api("POST", "/app/campaigns/payment/confirm", """{"orderNsu":"$nsu"}""")
    }

    private fun impressions(campaign: String) =
        Regex("\"name\":\"$campaign\"[^}]*?\"impressions\":(\\d+)").find(api("GET", "/app/campaigns"))!!.groupValues[1].toInt()

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitForAny(vararg anyOf: String) {
        // Passes as soon as any one of the texts shows, for a slot whose content can be any of
        // several.
        rule.waitUntil(15_000) { anyOf.any(::shown) }
        rule.waitForIdle()
    }

    /** The view model's timer ticks on the main looper: [n] ticks, one second of its clock each. */
    private fun seconds(n: Int) = repeat(n) {
        // idleFor moves the main looper's clock on by one second and runs whatever became due, so
        // the view model's timer fires once per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rule.waitForIdle()
    }

    /**
     * The camera sees [n] faces. PersonCounter analyses one frame per 1.5 s of System.currentTimeMillis,
     * which runs in real time here; the analysis hands the count over on its own thread.
     */
    private fun faces(n: Int) {
        // Sleeping a little past the 1.5 s interval keeps the frame from arriving too soon after
        // the last analysed one. The 300 ms afterwards gives the analysis thread time to hand the
        // count over.
        Thread.sleep(1_600)
        ProcessCameraProvider.getInstance(app).get().deliverFrame(n)
        Thread.sleep(300)
        rule.waitForIdle()
    }

    @Test
    fun rotatesPaidCampaignsBillsTheFacesCountedShowsASafetySlotAndPausesWithoutAFace() {
        click("Iniciar exibição de anúncios")
        waitFor("Pão quente")
        assertTrue(shown("Previsão do Tempo"))
        rule.onNodeWithContentDescription("QR code do anúncio").assertExists()

        faces(2)
        seconds(15)
        waitFor("Café da manhã")  // the video campaign
        faces(3)
        seconds(15)
        waitFor("Pão quente")

        // No face: this slot bills nothing, and 20 s without a face pause the next one 4 s in.
        faces(0)
        seconds(15)
        waitFor("Café da manhã")
        // 35 s is more than two 15 s slots, so Pão quente still being absent shows that the slot
        // paused rather than moving on.
        seconds(35)
        assertFalse(shown("Pão quente"))
        faces(1)
        seconds(11)
        waitFor("Pão quente")

        // Slots 5 and 6 are ads, the 7th a safety message that bills nobody.
        seconds(15)
        waitFor("Café da manhã")
        seconds(15)
        // The safety slot may show any SafetyMessage, so all of their titles are accepted.
        waitForAny(*SafetyMessage.values().map { it.title }.toTypedArray())
        seconds(15)
        waitFor("Café da manhã")
        // Pão quente billed 2 in the first slot and 1 in the fifth; its third slot saw no face and
        // billed nothing. Café da manhã billed 3 in the second slot, then 1 each in the fourth,
        // resumed after a face, and the sixth.
        assertEquals(2 + 1, impressions("Pão quente"))
        assertEquals(3 + 1 + 1, impressions("Café da manhã"))

        rule.onNodeWithContentDescription("Sair").performClick()
        waitFor("Iniciar exibição de anúncios")
    }

    @Suppress("DEPRECATION") // onRequestPermissionsResult: the system's answer to the request
    @Test
    fun asksForTheCameraBillsOneViewerWithoutItAndCountsFacesOnceGranted() {
        // Denied up front, so starting the display leads MainActivity to request the camera, which
        // the next lines check.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        click("Iniciar exibição de anúncios")
        waitFor("Pão quente")
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        seconds(15)
        waitFor("Café da manhã")
        // Without the camera, the first slot bills exactly one viewer.
        assertEquals(1, impressions("Pão quente"))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Nothing answers the request by itself here, so the test grants the permission and
        // delivers the result by hand. That is what lets face counting start.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        rule.waitForIdle()
        faces(4)
        seconds(15)
        waitFor("Pão quente")
        // 4, the faces seen during the Café slot after the grant, rather than the single viewer
        // billed without a camera.
        assertEquals(4, impressions("Café da manhã"))
    }
}
