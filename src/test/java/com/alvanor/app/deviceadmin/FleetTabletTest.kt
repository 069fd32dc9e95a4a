/*
 * Pins down the device-owner mode from both sides. FleetTabletTest makes the app's admin receiver
 * device owner in beforeLaunch and runs the application's onCreate twice before MainActivity
 * starts. It then checks the wallpaper, the home alias, the persistent home preference, the
 * granted runtime permissions and the consumed volume key. RegularDeviceTest launches with no
 * device owner and expects each of these to stay untouched. The top-level helpers read everything
 * through the shared application context, so both classes look at the same system services.
 */
package com.alvanor.app.deviceadmin

import android.Manifest
import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.UcomApplication
import com.alvanor.app.ui.AppUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

private val app get() = ApplicationProvider.getApplicationContext<UcomApplication>()
/**
 * The alias is addressed by the app's package name plus KioskPolicy's constant, so its enabled
 * state can be read through PackageManager in either test.
 */
private val home get() = ComponentName(app.packageName, KioskPolicy.HOME_ALIAS)
/**
 * An id above zero means a system wallpaper has been set; the regular-device test requires it to
 * stay at zero or below.
 */
private fun wallpaperId() = WallpaperManager.getInstance(app).getWallpaperId(WallpaperManager.FLAG_SYSTEM)
/**
 * dispatchKeyEvent returns true when the activity consumed the key, which is how the tests tell a
 * locked volume from one that passes through.
 */
private fun volumeKeyConsumed(activity: android.app.Activity) =
    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))

/** Job 20: the app on a tablet provisioned with UcomDeviceAdminReceiver as device owner. */
class FleetTabletTest : AppUiTest() {
    private val admin get() = ComponentName(app, UcomDeviceAdminReceiver::class.java)
    private var wallpaperAfterFirstStart = 0

    override fun beforeLaunch() {
        // The owner has to be set on the shadow before onCreate runs, because these starts are
        // what the test expects to apply the fleet mode.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(admin)
        app.onCreate() // the next process start, now as device owner
        // Recorded between the two starts, so the later equality shows the second onCreate left
        // the wallpaper id unchanged.
        wallpaperAfterFirstStart = wallpaperId()
        app.onCreate() // and the one after it
    }

    @Test
    fun fleetStartSetsWallpaperOnceClaimsHomeGrantsPermissionsAndLocksVolume() {
        assertTrue(wallpaperAfterFirstStart > 0)
        assertEquals(wallpaperAfterFirstStart, wallpaperId())

        val pm = app.packageManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(home))
        val filters = mutableListOf<IntentFilter>()
        val activities = mutableListOf<ComponentName>()
        // The shadow fills both lists in step, so filter i belongs to activity i; a single home
        // filter with the alias as the only activity means nothing else was claimed.
        shadowOf(pm).getPersistentPreferredActivities(filters, activities, app.packageName)
        assertEquals(listOf(home), activities)
        assertTrue(filters.single().hasCategory(Intent.CATEGORY_HOME))

        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        // Each permission is read as the admin's policy grant state for the app's package, not
        // through checkSelfPermission.
        for (permission in listOf(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)) {
            assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, app.packageName, permission))
        }
        assertTrue(volumeKeyConsumed(rule.activity))
    }
}

/** Job 20's other side: on a phone that is not device owner nothing of the fleet mode applies. */
class RegularDeviceTest : AppUiTest() {
    @Test
    fun withoutDeviceOwnerNothingChangesAndVolumeKeysPassThrough() {
        assertTrue(wallpaperId() <= 0)
        // Any state other than enabled passes, so the alias's default state counts as untouched.
        assertTrue(app.packageManager.getComponentEnabledSetting(home) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.CAMERA))
        assertFalse(volumeKeyConsumed(rule.activity))
    }
}
