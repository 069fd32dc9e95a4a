package com.alvanor.app

import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.data.local.DataStoreAuthRepository
import com.alvanor.app.data.local.ManualRideStatusProvider
import com.alvanor.app.data.notification.RideNotificationListenerService
import com.alvanor.app.data.remote.ApiAuthRepository
import com.alvanor.app.data.remote.ApiRideStatusProvider
import org.junit.Assert.assertEquals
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
        // A backend URL picks the Api* repositories; a blank one (offline build) the local ones.
        val online = BuildConfig.API_BASE_URL.isNotBlank()
        val service = Robolectric.buildService(RideNotificationListenerService::class.java).create().get()
        assertEquals(online, service.authRepository is ApiAuthRepository)
        assertEquals(!online, service.authRepository is DataStoreAuthRepository)
        assertEquals(online, service.rideStatusProvider is ApiRideStatusProvider)
        assertEquals(!online, service.rideStatusProvider is ManualRideStatusProvider)
    }
}
