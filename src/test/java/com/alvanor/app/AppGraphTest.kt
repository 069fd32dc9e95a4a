package com.alvanor.app

import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.data.notification.RideNotificationListenerService
import com.alvanor.app.data.remote.ApiAuthRepository
import com.alvanor.app.data.remote.ApiRideStatusProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    @Test
    fun appStartsAndItsGraphHandsOutTheConfiguredRepositories() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is UcomApplication)
        // The default build points BuildConfig.API_BASE_URL at the backend: the Api* repositories.
        assertTrue(BuildConfig.API_BASE_URL.isNotBlank())
        val service = Robolectric.buildService(RideNotificationListenerService::class.java).create().get()
        assertTrue(service.authRepository is ApiAuthRepository)
        assertTrue(service.rideStatusProvider is ApiRideStatusProvider)
    }
}
