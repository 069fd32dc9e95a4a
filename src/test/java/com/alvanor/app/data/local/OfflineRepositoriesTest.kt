package com.alvanor.app.data.local

import com.alvanor.app.data.local.entity.NotificationEntity
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.RegistrationData
import com.alvanor.app.fromGraph
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offline (local) repositories, built as the graph builds them, over its Room database. */
@RunWith(RobolectricTestRunner::class)
class OfflineRepositoriesTest {
    private val auth = fromGraph<DataStoreAuthRepository>()
    private val db = fromGraph<AppDatabase>()

    private fun registration(role: UserRole, email: String = "${UUID.randomUUID()}@teste.com") = RegistrationData(
        role = role, name = "Ana", email = email, password = "Senha@123", phone = "11999990000",
        cpf = "111.444.777-35", companyName = "Padaria Sol".takeIf { role == UserRole.EMPRESA },
        segment = BusinessSegment.ALIMENTACAO.takeIf { role == UserRole.EMPRESA },
    )

    /** Registers and waits until the session is this user's. */
    private fun signUp(role: UserRole): User = runBlocking {
        val user = auth.register(registration(role)).getOrThrow()
        withTimeout(5_000) { auth.currentUser.first { it?.id == user.id } }
        user
    }

    @Test
    fun registerAndLogin() = runBlocking {
        val email = "${UUID.randomUUID()}@teste.com"
        val user = auth.register(registration(UserRole.MOTORISTA, email)).getOrThrow()
        val welcome = db.notificationDao().observeByOwner(user.id).first()
        assertEquals(listOf("Bem-vindo ao Ucom!"), welcome.map { it.title })
        assertEquals(
            "Este e-mail já está cadastrado.",
            auth.register(registration(UserRole.EMPRESA, email.uppercase())).exceptionOrNull()?.message,
        )
        assertEquals("E-mail não cadastrado.", auth.login("ninguem@teste.com", "Senha@123").exceptionOrNull()?.message)
        assertEquals("Senha incorreta.", auth.login(email, "errada").exceptionOrNull()?.message)
        assertEquals(user.id, auth.login(" ${email.uppercase()} ", "Senha@123").getOrThrow().id)
    }

    @Test
    fun changePasswordAndProfileRules() = runBlocking {
        val other = auth.register(registration(UserRole.MOTORISTA)).getOrThrow()
        val user = signUp(UserRole.MOTORISTA)
        assertEquals("Senha atual incorreta.", auth.changePassword("errada", "NovaSenha1").exceptionOrNull()?.message)
        assertEquals(
            "A nova senha deve ter ao menos 6 caracteres.",
            auth.changePassword("Senha@123", "123").exceptionOrNull()?.message,
        )
        assertTrue(auth.changePassword("Senha@123", "NovaSenha1").isSuccess)
        assertEquals(user.id, auth.login(user.email, "NovaSenha1").getOrThrow().id)
        assertEquals(
            "E-mail já cadastrado em outra conta.",
            auth.updateProfile(email = other.email).exceptionOrNull()?.message,
        )
        assertEquals("Bia", auth.updateProfile(name = " Bia ", pixKey = "bia@pix").getOrThrow().name)
    }

    @Test
    fun campaignsAreCreatedByCompaniesAndCountImpressionsWhileActive() = runBlocking {
        val campaigns = RoomCampaignRepository(db.campaignDao(), auth)
        signUp(UserRole.MOTORISTA)
        assertEquals(
            "Apenas contas de empresa criam campanhas.",
            campaigns.createCampaign("Pães", BigDecimal("600.00"), "pao.jpg").exceptionOrNull()?.message,
        )
        signUp(UserRole.EMPRESA)
        val campaign = campaigns.createCampaign("Pães", BigDecimal("600.00"), "pao.jpg").getOrThrow()
        assertEquals("Padaria Sol", campaign.advertiserName)
        campaigns.pauseCampaign(campaign.id)
        assertEquals("Campanha não está ativa.", campaigns.recordImpression(campaign.id).exceptionOrNull()?.message)
        assertTrue(campaigns.observeActiveCampaigns().first().none { it.id == campaign.id })
        campaigns.resumeCampaign(campaign.id)
        campaigns.recordImpression(campaign.id, views = 3).getOrThrow()
        assertEquals(3, campaigns.observeActiveCampaigns().first().single { it.id == campaign.id }.impressions)
        assertEquals(listOf(campaign.id), campaigns.observeCampaigns().first().map { it.id })
    }

    @Test
    fun notificationsMarkOneThenAllRead() = runBlocking {
        val notifications = RoomNotificationRepository(db.notificationDao(), auth)
        val user = signUp(UserRole.MOTORISTA)
        db.notificationDao().insert(
            NotificationEntity("n2", user.id, "CAMPANHA", "Nova campanha", "Veja", "2030-01-01T10:00", false),
        )
        db.notificationDao().insert(
            NotificationEntity("n3", user.id, "PAGAMENTO", "Pago", "Ok", "2030-01-02T10:00", false),
        )
        assertEquals(listOf("Pago", "Nova campanha", "Bem-vindo ao Ucom!"), notifications.observeNotifications().first().map { it.title })
        notifications.markAsRead("n2")
        assertEquals(listOf(false, true, false), notifications.observeNotifications().first().map { it.read })
        notifications.markAllAsRead()
        assertTrue(notifications.observeNotifications().first().all { it.read })
    }

    @Test
    fun aRideStartsOnceAndEnds() = runBlocking {
        val rides = fromGraph<ManualRideStatusProvider>()
        val first = rides.startRide("driver-1")
        assertEquals(first.id, rides.startRide("driver-1").id)
        assertEquals(first.id, rides.observeActiveRide("driver-1").first()?.id)
        rides.endRide("driver-1")
        assertEquals(null, rides.observeActiveRide("driver-1").first())
    }
}
