/*
 * Checks the in-app update banner that shows when StandInBackend's settings advertise version code
 * 2 before launch. The first test takes the path of an ordinary install: without install
 * permission the button opens this package's unknown-sources settings page. With the permission,
 * the APK is downloaded and handed to the system installer as a FileProvider content URI, and the
 * close button hides the banner. InstallerSession changes Robolectric's session shadow so that a
 * commit reports success. AppUpdateAsDeviceOwnerTest uses it with the app set as device owner and
 * expects the download and PackageInstaller session to run with no tap and no activity started.
 */
package com.alvanor.app.ui.update

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.deviceadmin.UcomDeviceAdminReceiver
import com.alvanor.app.ui.AppUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPackageInstaller

/** Job 19: the stand-in publishes version 1.1 (code 2) before the app starts. */
class AppUpdateTest : AppUiTest() {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Must match the banner title exactly, as it is used both to find the close button and to see
     * the banner go.
     */
    private val title = "Nova versão disponível (1.1)"

    override fun beforeLaunch() {
        StandInBackend.post("/stub/settings", """{"latestVersionCode":2,"latestVersionName":"1.1"}""")
    }

    @Test
    fun systemInstallerPathAsksForUnknownSourcesThenOpensTheInstallerAndDismissHides() {
        // With install permission not granted, this tap must open the settings page instead of
        // downloading.
        click("Atualizar agora")
        val settings = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        click("Atualizar agora")
        // The button returns once the download is over, and the installer intent is started after
        // that, so both are awaited together.
        rule.waitUntil(15_000) {
            rule.onAllNodesWithText("Atualizar agora").fetchSemanticsNodes().isNotEmpty() &&
                shadowOf(rule.activity).peekNextStartedActivity() != null
        }
        val installer = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        // The APK is shared through the app's FileProvider authority under updates/, not as a file
        // path.
        assertEquals("content://${app.packageName}.fileprovider/updates/ucom-update.apk", installer.dataString)
        assertEquals("application/vnd.android.package-archive", installer.type)

        // The close button is the banner's only clickable without text.
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            hasAnySibling(hasText(title))).performClick()
        // The banner counts as dismissed once no node carries its title.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() }
    }
}

/**
 * The system installer's answer to a committed session: Robolectric's own session shadow answers
 * at once but without PackageInstaller.EXTRA_STATUS, which a real installer always sends.
 */
@Implements(PackageInstaller.Session::class)
class InstallerSession : ShadowPackageInstaller.ShadowSession() {
    @Implementation
    public override fun commit(statusReceiver: IntentSender) {
        val status = Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
        statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, status, null, null)
    }
}

/** Job 19 on a fleet tablet: as device owner the update downloads and installs without asking. */
@Config(shadows = [InstallerSession::class])
class AppUpdateAsDeviceOwnerTest : AppUiTest() {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    override fun beforeLaunch() {
        StandInBackend.post("/stub/settings", """{"latestVersionCode":2,"latestVersionName":"1.1"}""")
        // Makes UcomDeviceAdminReceiver the device owner, which is what lets the update install
        // without asking.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java))
            .setDeviceOwner(ComponentName(app, UcomDeviceAdminReceiver::class.java))
    }

    @Test
    fun updateInstallsSilentlyThroughThePackageInstaller() {
        val installer = app.packageManager.packageInstaller
        // No tap: the download starts by itself, and once it and the install are over the button is back.
        rule.waitUntil(15_000) {
            rule.onAllNodesWithText("Atualizar agora").fetchSemanticsNodes().isNotEmpty() &&
                installer.allSessions.isNotEmpty()
        }
        // No message containing "Falha" may be on screen after the install.
        assertEquals(0, rule.onAllNodesWithText("Falha", substring = true).fetchSemanticsNodes().size)
        // Neither the system installer nor the unknown-sources settings were opened.
        val started = generateSequence { shadowOf(rule.activity).nextStartedActivity }.map { it.action }.toList()
        assertFalse(Intent.ACTION_VIEW in started || Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES in started)
    }
}
