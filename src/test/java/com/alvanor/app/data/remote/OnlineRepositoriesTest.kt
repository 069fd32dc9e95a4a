package com.alvanor.app.data.remote

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.alvanor.app.StandInBackend
import com.alvanor.app.data.update.AppUpdateManager
import com.alvanor.app.domain.auth.EmailVerificationRequiredException
import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.RegistrationData
import com.alvanor.app.fromGraph
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

/** The Api* repositories as the app's graph joins them, against the running backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnlineRepositoriesTest {
    private lateinit var auth: ApiAuthRepository

    /** A token of an earlier test is stale after the reset: cleared before the session restore. */
    @Before
    fun resetBackend() {
        StandInBackend.reset()
        runBlocking { fromGraph<TokenStore>().clear() }
        auth = fromGraph()
    }

    /**
     * Fills only the fields of the role: CPF for a driver; CNPJ, responsible CPF, company name and
     * segment for a company. takeIf leaves the others null. Each call gets a new random e-mail
     * unless one is passed in.
     */
    private fun account(role: UserRole, email: String = "${UUID.randomUUID()}@teste.com") = RegistrationData(
        role = role, name = "Ana", email = email, password = "Senha@123", phone = "11999990000",
        cpf = "111.444.777-35".takeIf { role == UserRole.MOTORISTA }, city = "Londrina",
        cnpj = "11.222.333/0001-81".takeIf { role == UserRole.EMPRESA },
        responsibleCpf = "111.444.777-35".takeIf { role == UserRole.EMPRESA },
        companyName = "Padaria Sol".takeIf { role == UserRole.EMPRESA },
        segment = BusinessSegment.ALIMENTACAO.takeIf { role == UserRole.EMPRESA },
    )

    /**
     * getOrThrow makes a refused registration fail the test at once.
     */
    private fun signUp(role: UserRole): User = runBlocking { auth.register(account(role)).getOrThrow() }

    private fun imageUri(): Uri {
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "ad.png")
        file.writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
        return Uri.fromFile(file)
    }

    @Test
    fun authLoginErrorsConfirmationRestoreAndLogout() = runBlocking {
        val user = signUp(UserRole.MOTORISTA)
        // The server's message for a wrong password reaches the caller as the failure's message.
        assertEquals("E-mail ou senha incorretos.", auth.login(user.email, "errada").exceptionOrNull()?.message)
        assertEquals(user.id, auth.login(user.email, "Senha@123").getOrThrow().id)

        // A new repository over the stored token is the next app start: the session comes back.
        val restarted = ApiAuthRepository(fromGraph<UcomApi>(), fromGraph<TokenStore>())
        // currentUser can emit null before the restore completes, so the first non-null value is
        // awaited, for at most 5 s.
        assertEquals(user.id, withTimeout(5_000) { restarted.currentUser.first { it != null } }?.id)
        // A start without network keeps the stored token for the next start.
        val tried = CompletableDeferred<Unit>()
        // A copy of the app's Retrofit whose client fails every call with IOException; tried
        // completes on the first attempt, showing that the restore did call out.
        val offline = fromGraph<Retrofit>().newBuilder().client(fromGraph<OkHttpClient>().newBuilder()
            .addInterceptor { tried.complete(Unit); throw IOException("sem rede") }.build())
            .build().create(UcomApi::class.java)
        ApiAuthRepository(offline, fromGraph<TokenStore>())
        withTimeout(5_000) { tried.await() }
        // Gives the repository time to handle the failed call before the check that the token is
        // still stored.
        delay(1_000)
        assertNotNull(fromGraph<TokenStore>().token())
        // Logout clears the stored token as well as the current user, as the next two asserts
        // check.
        restarted.logout()
        assertNull(withTimeout(5_000) { restarted.currentUser.first { it == null } })
        assertNull(fromGraph<TokenStore>().token())

        StandInBackend.post("/stub/settings", """{"requireEmailConfirmation":true}""")
        val pending = auth.register(account(UserRole.MOTORISTA)).exceptionOrNull()
        assertTrue(pending is EmailVerificationRequiredException)
        // Logging in to the unconfirmed account is refused with a message that starts with
        // Confirme seu e-mail.
        val refused = auth.login((pending as EmailVerificationRequiredException).email, "Senha@123").exceptionOrNull()
        assertTrue(refused?.message.orEmpty().startsWith("Confirme seu e-mail"))
    }

    @Test
    fun campaignIsCreatedPaidByTheTestsOwnCallPausedAndResumed() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val campaigns = fromGraph<ApiCampaignRepository>()
        signUp(UserRole.EMPRESA)
        assertEquals(BigDecimal("500.00"), campaigns.getContractTerms().getOrThrow().minAmount)
        val media = campaigns.uploadCampaignImage(context, imageUri()).getOrThrow()
        assertTrue(media.startsWith("/static/"))
        // 100.00 is below the 500.00 minimum just read, so creation fails; 650.00 below passes and
        // leaves the campaign awaiting payment.
        assertTrue(campaigns.createCampaign("Pães", BigDecimal("100.00"), media).isFailure)
        val campaign = campaigns.createCampaign("Pães", BigDecimal("650.00"), media, "https://padaria.example").getOrThrow()
        assertEquals(CampaignStatus.AGUARDANDO_PAGAMENTO, campaign.status)

        val checkout = campaigns.requestCheckout(campaign.id).getOrThrow()
        // Until the order is marked paid, confirmation answers success false, and the repository
        // turns that into a failure carrying the server's message.
        assertEquals("Pagamento ainda não confirmado.", campaigns.confirmPayment(checkout.orderNsu).exceptionOrNull()?.message)
        // The test plays the payment provider here; after this call, confirmation activates the
        // campaign.
        StandInBackend.post("/stub/orders/${checkout.orderNsu}/paid")
        assertTrue(campaigns.confirmPayment(checkout.orderNsu).getOrThrow())
        // Only a paid, active campaign is listed as active, and after a paid campaign the next
        // contract counts as a renewal.
        assertTrue(campaigns.observeActiveCampaigns().first().single().isPublished)
        assertTrue(campaigns.getContractTerms().getOrThrow().isRenewal)

        campaigns.pauseCampaign(campaign.id)
        assertEquals(CampaignStatus.PAUSADA, campaigns.observeCampaigns().first().single().status)
        // A paused campaign leaves the active list, and resuming sets it back to ATIVA.
        assertTrue(campaigns.observeActiveCampaigns().first().isEmpty())
        campaigns.resumeCampaign(campaign.id)
        assertEquals(CampaignStatus.ATIVA, campaigns.observeCampaigns().first().single().status)
    }

    @Test
    fun impressionsFeedDriverMetricsAndTheAdvertiserReport() = runBlocking {
        val campaigns = fromGraph<ApiCampaignRepository>()
        val company = signUp(UserRole.EMPRESA)
        // A media path alone is enough here; no file is uploaded.
        val campaign = campaigns.createCampaign("Pães", BigDecimal("650.00"), "/static/x.png").getOrThrow()
        val nsu = campaigns.requestCheckout(campaign.id).getOrThrow().orderNsu
        StandInBackend.post("/stub/orders/$nsu/paid")
        campaigns.confirmPayment(nsu).getOrThrow()

        // Signing up the driver makes the driver the signed-in account, so the impressions below
        // are recorded as the driver's.
        signUp(UserRole.MOTORISTA)
        // 3 views plus the default of 1 view gives the 4 views expected today.
        campaigns.recordImpression(campaign.id, views = 3).getOrThrow()
        campaigns.recordImpression(campaign.id).getOrThrow()
        val metrics = fromGraph<ApiMetricsRepository>()
        assertEquals(4, metrics.observeMetrics().first().viewsToday)
        // Seven days ending today, oldest first, so today's 4 views are in the last entry.
        val week = metrics.observeWeeklyViews().first()
        assertEquals(7, week.size)
        assertEquals(4, week.last().views)

        // Signs the company back in, because the report covers the signed-in account's own
        // campaigns.
        auth.login(company.email, "Senha@123").getOrThrow()
        val report = fromGraph<ApiReportsRepository>().advertiserReport(7).getOrThrow()
        // Both impressions fall on today and come from one driver, hence a total of 4 and a reach
        // of 1.
        assertEquals(4, report.totalImpressions)
        assertEquals(4, report.seriesImpressions.size)
        assertEquals(4f, report.seriesImpressions.sum())
        assertEquals(1, report.reachDrivers)
    }

    @Test
    fun realtimeNotificationEventRefreshesTheList() = runBlocking {
        val user = signUp(UserRole.MOTORISTA)
        val notifications = fromGraph<ApiNotificationRepository>()
        assertEquals(1, notifications.observeNotifications().first().size) // the welcome
        fromGraph<RealtimeService>().connectIfConfigured()
        // Until the socket is up an event is missed; a later one refreshes the list all the same.
        var seen = false
        // Sends up to 20 notifications, each with its own title, and waits up to 1 s for each. The
        // loop stops at the first one that reaches the list.
        for (attempt in 1..20) {
            StandInBackend.post("/stub/notify", """{"email":"${user.email}","title":"Aviso $attempt","message":"Oi"}""")
            seen = withTimeoutOrNull(1_000) {
                notifications.observeNotifications().first { list -> list.any { it.title == "Aviso $attempt" } }
            } != null
            if (seen) break
        }
        assertTrue(seen)
        // The list is newest first; one entry is marked read on its own, then all entries at once.
        val first = notifications.observeNotifications().first().first()
        notifications.markAsRead(first.id)
        assertTrue(notifications.observeNotifications().first().first().read)
        notifications.markAllAsRead()
        assertTrue(notifications.observeNotifications().first().all { it.read })
    }

    @Test
    fun aFailedNotificationsFetchLeavesTheListOpenForTheNextRefresh() = runBlocking {
        signUp(UserRole.MOTORISTA)
        val notifications = fromGraph<ApiNotificationRepository>()
        // An unbounded channel keeps every list the flow emits, so none is lost while the test
        // waits.
        val lists = Channel<List<AppNotification>>(Channel.UNLIMITED)
        // This collector runs for the whole test and is cancelled at the end, because runBlocking
        // does not return while a child is still running.
        val collector = launch(Dispatchers.IO) { notifications.observeNotifications().collect { lists.send(it) } }
        assertEquals(1, withTimeout(5_000) { lists.receive() }.size)
        StandInBackend.reset() // the session ends on the server: the next fetch is refused
        // This refresh is refused because the old token is unknown after the reset; the flow must
        // keep emitting after the failure.
        notifications.refresh()
        delay(1_000)
        // A new account gives a valid token again, so the next refresh succeeds.
        signUp(UserRole.MOTORISTA)
        notifications.refresh()
        assertEquals(1, withTimeout(5_000) { lists.receive() }.size) // the new account's welcome
        collector.cancel()
    }

    @Test
    fun ridesStartOnceAndEnd() = runBlocking {
        val driver = signUp(UserRole.MOTORISTA)
        val rides = fromGraph<ApiRideStatusProvider>()
        val ride = rides.startRide(driver.id)
        // A second start while a ride is active returns the same ride instead of a new one.
        assertEquals(ride.id, rides.startRide(driver.id).id)
        assertEquals(ride.id, rides.observeActiveRide(driver.id).first()?.id)
        rides.endRide(driver.id)
        // Once the ride is ended, no active ride is reported.
        assertNull(rides.observeActiveRide(driver.id).first())
    }

    @Test
    fun appUpdateFindsANewerVersionAndDownloadsItWithProgress() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val updates = AppUpdateManager(fromGraph<UcomApi>(), fromGraph<OkHttpClient>())
        assertNull(updates.checkForUpdate()) // the stand-in starts at the installed versionCode
        StandInBackend.post("/stub/settings", """{"latestVersionCode":2,"latestVersionName":"1.1"}""")
        val info = updates.checkForUpdate()
        assertNotNull(info)
        assertEquals(2, info!!.versionCode)
        val progress = mutableListOf<Float>()
        // Every progress value is collected; the values must rise in order and end at 1.
        val apk = updates.downloadApk(context, info.apkUrl) { progress += it }
        assertTrue(apk.length() > 0)
        assertEquals(1f, progress.last())
        assertEquals(progress.sorted(), progress)
    }
}
