package com.alvanor.app.data.notification

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.remote.ApiAuthRepository
import com.alvanor.app.data.remote.ApiRideStatusProvider
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.domain.model.RideSession
import com.alvanor.app.fromGraph
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 13: the listener service, as the system creates it, with a driver signed in. */
@RunWith(RobolectricTestRunner::class)
class RideDetectionTest {
    private lateinit var driverId: String
    /**
     * Built on first use inside the test, so it is built after signInDriver has stored the
     * driver's token.
     */
    private val service by lazy { Robolectric.buildService(RideNotificationListenerService::class.java).create().get() }

    @Before
    fun signInDriver() {
        StandInBackend.reset()
        runBlocking { fromGraph<TokenStore>().clear() }
        // A fresh address each time, so registering never meets an existing account.
        val email = "${UUID.randomUUID()}@teste.com"
        StandInBackend.register("MOTORISTA", email)
        driverId = runBlocking { fromGraph<ApiAuthRepository>().login(email, "Senha@123").getOrThrow().id }
    }

    private fun post(pkg: String, title: String, text: String = "") {
        val notification = Notification.Builder(ApplicationProvider.getApplicationContext(), "rides")
            .setContentTitle(title).setContentText(text).build()
        // Called directly, as the system would call it on a post; the package is given as both
        // package and op package.
        service.onNotificationPosted(
            StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0L)
        )
    }

    private fun activeRide(): RideSession? = runBlocking { fromGraph<ApiRideStatusProvider>().observeActiveRide(driverId).first() }

    /** The provider runs on the service's own IO scope: polls the backend until [done] holds. */
    private fun eventually(done: (RideSession?) -> Boolean): RideSession? {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            val ride = activeRide()
            // Past 5 s the last value is returned anyway, so a condition that never holds fails in
            // the caller's assertion instead of hanging.
            if (done(ride) || System.currentTimeMillis() > deadline) return ride
            Thread.sleep(100)
        }
    }

    @Test
    fun onlineStartsOneRideOfflineEndsItOtherAppsAreIgnored() {
        post("com.whatsapp", "Você está online")
        // A fixed wait, since no change is expected that could be polled for.
        Thread.sleep(500)
        assertNull(activeRide())

        post("com.ubercab.driver", "Você está ONLINE", "Procurando viagens")
        val ride = eventually { it != null }!!
        assertEquals(driverId, ride.driverId)
        post("com.mobicare.taxis99driver", "Disponível para corridas")
        Thread.sleep(500)
        assertEquals(ride.id, activeRide()?.id)

        post("com.ubercab.driver", "Você está offline")
        assertNull(eventually { it == null })
    }
}
