/*
 * Exercises the profile tab of a company that is registered, with its token stored, before launch,
 * so every test opens on the dashboard and goes on to the profile. The tests cover logout and the
 * back stack, and the dark-mode preference surviving an activity recreation. They also cover
 * account-settings validation, a refused password change and an avatar upload answered as an
 * activity result. The last ones cover the notification list refreshed by an event posted to the
 * backend, and the privacy screen with its back button.
 */
package com.alvanor.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.local.ThemePreferences
import com.alvanor.app.data.remote.ApiAuthRepository
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 6 to 10 from the profile tab of a signed-in company: logout, dark mode, account settings,
 * notifications (with a realtime event) and privacy.
 */
class CompanyAccountTest : AppUiTest() {
    /**
     * Kept as a field because the notification test addresses its realtime event to this same
     * account.
     */
    private val email = "${UUID.randomUUID()}@teste.com"

    override fun beforeLaunch() {
        val token = StandInBackend.register("EMPRESA", email)
        runBlocking { fromGraph<TokenStore>().saveToken(token) }
    }

    private fun openProfile() {
        waitFor("Dashboard")
        click("Perfil")
        // Modo escuro is the text that marks the profile screen as shown.
        waitFor("Modo escuro")
    }

    @Test
    fun logoutReturnsToLoginWithAnEmptyBackStack() {
        openProfile()
        click("Sair")
        waitFor("Esqueci minha senha")
        // Back on the login screen has to finish the activity; any entry left below login would be
        // shown instead.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun darkModeIsSavedAndAppliedAgainAfterRestart() {
        openProfile()
        rule.onNode(isToggleable()).performClick()
        // The test waits for the switch to read on before checking the stored preference.
        rule.waitUntil(10_000) { rule.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(runBlocking { fromGraph<ThemePreferences>().darkMode.first() })
        // recreate rebuilds the activity, so a switch that is on again must come from the stored
        // preference.
        rule.activityRule.scenario.recreate()
        openProfile()
        rule.onNode(isToggleable()).assertIsOn()
        // Switched back off so the saved dark mode does not carry into later tests.
        runBlocking { fromGraph<ThemePreferences>().setDarkMode(false) }
    }

    @Test
    fun privacyScreenOpensAndGoesBack() {
        openProfile()
        click("Privacidade")
        waitFor("Câmera")
        rule.onNodeWithContentDescription("Voltar").performClick()
        // The root's tab is plain remembered state: back from privacy shows the dashboard again.
        waitFor("Dashboard")
    }

    @Test
    fun accountSettingsValidateSaveChangePasswordAndUploadAvatar() {
        openProfile()
        click("Minha conta")
        waitFor("Alterar senha")
        type("Nome", "Padaria do Sol")
        // The screen refuses this number and accepts the one below, as the waits for their two
        // messages show.
        type("CNPJ", "11222333000199")
        click("Salvar")
        waitFor("CNPJ inválido.")
        type("CNPJ", "11222333000181")
        click("Salvar")
        waitFor("Dados salvos.")

        type("Senha atual", "errada")
        type("Nova senha", "NovaSenha@1")
        type("Confirmar nova senha", "NovaSenha@1")
        click("Alterar senha")
        waitFor("Senha atual incorreta.")

        // Three bytes are enough, because the test checks only that the backend gives the avatar a
        // /static/ path.
        val image = File(rule.activity.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        click("Trocar foto")
        // The picker's launch is captured by the shadow, and receiveResult answers it with the
        // file's URI as a picked image.
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Foto de perfil").fetchSemanticsNodes().isNotEmpty() }
        val user = fromGraph<ApiAuthRepository>().currentUser.value
        // The repository's current user holds both the new avatar path and the name saved earlier,
        // so both changes reached it.
        assertTrue(user?.avatarUrl.orEmpty().startsWith("/static/"))
        assertEquals("Padaria do Sol", user?.name)
    }

    @Test
    fun notificationsMarkReadAndARealtimeEventRefreshesThem() {
        openProfile()
        click("Notificações")
        waitFor("agora")
        click("Marcar todas como lidas")
        // The button disappears once nothing is unread, which is the test's sign that marking
        // worked.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Marcar todas como lidas").fetchSemanticsNodes().isEmpty() }
        // The socket connected at start (a session was stored): the event alone refreshes the list.
        StandInBackend.post("/stub/notify", """{"email":"$email","title":"Campanha aprovada","message":"Sua campanha está no ar."}""")
        waitFor("Campanha aprovada")
        // Opening the new notification marks it read, so the button disappears again.
        click("Campanha aprovada")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Marcar todas como lidas").fetchSemanticsNodes().isEmpty() }
    }
}
