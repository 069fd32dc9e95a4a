package com.alvanor.app.data.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.core.app.NotificationCompat
import com.alvanor.app.R
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.RideStatusProvider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Observa as notificações dos apps de corrida instalados no celular (Uber, 99) e marca
 * automaticamente o começo e o fim de uma corrida pelo [RideStatusProvider]. Só funciona
 * se o usuário tiver concedido a permissão "acesso a notificações" para o app Ucom nas
 * configurações do celular.
 *
 * Quando o motorista fica online, a notificação que o app de corrida mostra contém uma
 * palavra em [RIDE_ACTIVE_KEYWORDS] (ex.: "você está online", "on-line").
 * Quando volta a ficar offline, contém uma palavra em [RIDE_END_KEYWORDS] (ex.: "offline").
 *
 * IMPORTANTE: a lista exata de palavras depende do idioma/versão de cada app de corrida,
 * então trate estas listas como o ponto mais provável de ajuste — podem precisar de
 * calibração com notificações reais do seu celular (veja o ADB logcat com a tag
 * "UcomRideDetect" para ver o texto das notificações enquanto calibra).
 */
@AndroidEntryPoint(NotificationListenerService::class)
class RideNotificationListenerService : Hilt_RideNotificationListenerService() {

    @Inject lateinit var rideStatusProvider: RideStatusProvider
    @Inject lateinit var authRepository: AuthRepository

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and IO suits the
     * provider's blocking work. Cancelled when the service is destroyed.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Log.d(LOG_TAG, "conectado ao sistema de notificações")
        // Diagnóstico: confirma que a permissão concedida de fato ativou o serviço.
        postDiagnosticNotification(
            title = "Ucom conectado",
            body = "Serviço de detecção de corrida está ativo e conectado."
        )
    }

    /** Se uma corrida detectada por este serviço está em andamento. */
    private var rideActive = false

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // Notifications from any other app are ignored, including this app's own diagnostics.
        if (sbn.packageName !in RIDE_APP_PACKAGES) return

        // Lowercased so that text from the app matches the lowercase keywords whatever its case.
        val text = extractText(sbn).lowercase()
        Log.d(LOG_TAG, "notificação de ${sbn.packageName}: \"$text\"")

        // With no logged-in user the event is not recorded or kept for later; it is only shown.
        val driverId = authRepository.currentUser.value?.id
        if (driverId == null) {
            // Diagnóstico: o serviço está vivo e vendo a notificação, mas não
            // consegue registrar (ninguém logado).
            postDiagnosticNotification(
                title = "Ucom — sem sessão",
                body = "Notificação captada mas ninguém logado no app: \"$text\""
            )
            return
        }

        when {
            // The end list is checked first, so a text that matches both lists ends the ride
            // instead of starting one.
            RIDE_END_KEYWORDS.any { text.contains(it) } -> {
                // Diagnóstico passo a passo: confirma cada estágio da detecção.
                postDiagnosticNotification("Ucom: fim detectado", "\"$text\"")
                endRide(driverId)
            }

            RIDE_ACTIVE_KEYWORDS.any { text.contains(it) } -> {
                postDiagnosticNotification("Ucom: início detectado", "\"$text\"")
                startRide(driverId)
            }

            else -> {
                Log.d(LOG_TAG, "texto não reconheceu nenhuma palavra-chave — ajustar as listas")
                postDiagnosticNotification("Ucom: texto não reconhecido", "\"$text\"")
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        if (sbn.packageName !in RIDE_APP_PACKAGES) return
        // A remoção de uma notificação do app de corrida também conta como fim da corrida.
        val driverId = authRepository.currentUser.value?.id ?: return
        // Any removed notification from these packages ends the ride, whatever it said.
        endRide(driverId)
    }

    private fun startRide(driverId: String) {
        // The flag makes repeated start notifications call the provider only once per ride. It
        // lives only in memory and is false whenever the service is created.
        if (rideActive) return
        // The flag is set before the call runs, so it stays true even if the provider call fails.
        rideActive = true
        Log.d(LOG_TAG, "palavra-chave de início reconhecida — chamando startRide")
        scope.launch {
            // Falhas ficam isoladas aqui para não derrubar o serviço.
            runCatching { rideStatusProvider.startRide(driverId) }
                .onFailure { Log.e(LOG_TAG, "startRide falhou", it) }
        }
    }

    private fun endRide(driverId: String) {
        // An end is ignored unless this service instance saw a start, including right after the
        // service is re-created.
        if (!rideActive) return
        rideActive = false
        // Any failure here is dropped without a log entry, and the flag is already false.
        scope.launch { runCatching { rideStatusProvider.endRide(driverId) } }
    }

    /**
     * Diagnóstico: posta uma notificação visível no próprio celular mostrando o que este
     * serviço está vendo, sem precisar abrir o logcat via ADB.
     */
    private fun postDiagnosticNotification(title: String, body: String) {
        // If the manager is unavailable, nothing is shown and detection goes on.
        val manager = getSystemService(NotificationManager::class.java) ?: return
        // The channel is created once and reused on later calls.
        if (manager.getNotificationChannel(DIAGNOSTIC_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(DIAGNOSTIC_CHANNEL_ID, "Ucom — diagnóstico de corrida", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(this, DIAGNOSTIC_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()
        // The fixed ID means each diagnostic replaces the previous one, so only the latest is
        // visible.
        manager.notify(DIAGNOSTIC_NOTIFICATION_ID, notification)
    }

    private fun extractText(sbn: StatusBarNotification): String {
        val extras = sbn.notification.extras
        val pieces = listOfNotNull(
            sbn.notification.tickerText?.toString(),
            extras.getCharSequence(Notification.EXTRA_TITLE)?.toString(),
            extras.getCharSequence(Notification.EXTRA_TITLE_BIG)?.toString(),
            extras.getCharSequence(Notification.EXTRA_TEXT)?.toString(),
            extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString(),
            extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString(),
            extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)?.toString(),
        ) + (extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
            ?.map { it?.toString() }?.filterNotNull().orEmpty())
        // Blank pieces are dropped and repeats kept once, so a ticker equal to the title shows up
        // only once. For example, ticker "Online", title "Online" and text "Tap" give "online |
        // tap".
        return pieces.filter { it.isNotBlank() }.distinct().joinToString(" | ")
    }

    companion object {
        private const val LOG_TAG = "UcomRideDetect"
        private const val DIAGNOSTIC_CHANNEL_ID = "ucom_ride_diagnostic"
        private const val DIAGNOSTIC_NOTIFICATION_ID = 9911

        val RIDE_APP_PACKAGES = setOf(
            "com.ubercab.driver",
            "com.mobicare.taxis99driver",
        )

        val RIDE_ACTIVE_KEYWORDS = listOf(
            "online", "on-line", "você está online", "voce esta online", "vc esta online",
            "vc está online", "está online", "esta online", "ficou online", "modo online",
            "disponível para corridas", "disponivel para corridas", "disponível para viagens",
            "pronto para corridas",
            "you're online", "you are online", "youre online", "now online",
        )

        val RIDE_END_KEYWORDS = listOf(
            "offline", "off-line", "você está offline", "voce esta offline", "vc esta offline",
            "vc está offline", "está offline", "esta offline", "ficou offline", "modo offline",
            "you're offline", "you are offline", "youre offline", "now offline",
        )
    }
}
