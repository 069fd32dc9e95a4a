/*
 * Runs the first-launch flows against StandInBackend: the onboarding pages with their
 * notification-permission request, e-mail login with its error and resend paths, and Google
 * sign-in through a faked activity result. The login test seeds the backend before any tap with a
 * confirmed company and a driver who is still unconfirmed, then uses both accounts on one login
 * screen. ExistingSessionTest saves a token in beforeLaunch, so the app finds a stored session
 * when it starts.
 */
package com.alvanor.app.ui

import android.Manifest
import android.app.Activity
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.remote.TokenStore
import com.alvanor.app.fromGraph
import com.alvanor.stub.GoogleSignInService
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 1, 4 and 5: start and onboarding, login with e-mail and password, login with Google. */
class StartAndLoginTest : AppUiTest() {
    @Test
    fun firstScreenIsTheOnboardingThatLeadsToLogin() {
        waitFor("Transformando carros em mídia inteligente.")
        println(rule.onRoot().printToString())
        // single() throws unless exactly one permission was requested, so this also proves nothing
        // else was asked for.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())
        click("Próximo")
        waitFor("Ganhe renda extra dirigindo.")
        click("Próximo")
        click("Começar")
        waitFor("Esqueci minha senha")
    }

    @Test
    fun loginShowsErrorsResendsVerificationAndSendsTheRoleHome() {
        val company = "${UUID.randomUUID()}@teste.com"
        // The company is registered before confirmation is switched on, so it can sign in without
        // confirming.
        StandInBackend.register("EMPRESA", company)
        StandInBackend.post("/stub/settings", """{"requireEmailConfirmation":true}""")
        val unconfirmed = "${UUID.randomUUID()}@teste.com"
        // This driver is registered while confirmation is required, so its login is refused and
        // offers the resend button.
        StandInBackend.post("/api/app/auth/register",
            """{"role":"MOTORISTA","name":"Bia","email":"$unconfirmed","password":"Senha@123","phone":"1","cpf":"111.444.777-35","city":"X"}""")

        login(unconfirmed, "Senha@123")
        waitFor("Reenviar e-mail de confirmação")
        click("Reenviar e-mail de confirmação")
        // The reply has the same wording whether or not such an account exists.
        waitFor("Se houver uma conta aguardando confirmação, reenviamos o e-mail de confirmação.")
        click("Esqueci minha senha")
        waitFor("Se o e-mail estiver cadastrado, enviaremos instruções para redefinir a senha.")

        type("E-mail", company)
        // A wrong password on a known e-mail gets one combined message that does not say which
        // field was wrong.
        type("Senha", "senha-errada")
        button("Entrar").performClick()
        waitFor("E-mail ou senha incorretos.")
        type("Senha", "Senha@123")
        button("Entrar").performClick()
        waitFor("Dashboard")
        // A successful login must leave a token in TokenStore for later starts.
        assertTrue(runBlocking { fromGraph<TokenStore>().token() } != null)
    }

    @Test
    fun googleSignInGoesToTheBackendAndOnToTheDriverGate() {
        toLogin()
        click("Entrar com Google")
        val activity = rule.activity
        // This takes the sign-in Intent that the app launched for a result; receiveResult then
        // answers it with RESULT_OK and a signed-in account, as the sign-in service would.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInService.signedIn("gui@gmail.com", "Gui"))
        // "Antes de continuar" is the driver permission gate, so the Google account ends up signed
        // in as a driver.
        waitFor("Antes de continuar")
    }
}

/** Job 1: a stored session skips the onboarding to the role's home. */
class ExistingSessionTest : AppUiTest() {
    override fun beforeLaunch() {
        val token = StandInBackend.register("EMPRESA", "${UUID.randomUUID()}@teste.com")
        runBlocking { fromGraph<TokenStore>().saveToken(token) }
    }

    @Test
    fun storedSessionOpensTheCompanyHome() {
        // No onboarding or login taps come first: the saved token alone must lead to the company
        // Dashboard.
        waitFor("Dashboard")
    }
}
