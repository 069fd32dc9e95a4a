package com.alvanor.app.data.remote

import com.alvanor.app.BuildConfig
import io.socket.client.IO
import io.socket.client.Socket
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val API_BASE_URL = BuildConfig.API_BASE_URL

@Singleton
class RealtimeService @Inject constructor(
    private val tokenStore: TokenStore,
    private val notificationRepository: ApiNotificationRepository,
    private val campaignRepository: ApiCampaignRepository,
) {
    private var socket: Socket? = null
    /** The pending connect; socket and this job change only under the service's lock. */
    private var connectJob: Job? = null
    /**
     * SupervisorJob keeps one failed launch, such as a failing refresh, from cancelling the scope
     * and later connects.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Synchronized
    fun connectIfConfigured() {
        if (API_BASE_URL.isBlank()) return
        connectJob?.cancel()
        connectJob = scope.launch {
            // With no stored token, no socket is created.
            val token = tokenStore.token() ?: return@launch
            // The realtime endpoint lives at the server root, not under /api
            val base = API_BASE_URL.trim().removeSuffix("/api").removeSuffix("/")
            val options = IO.Options.builder()
                .setAuth(mapOf("token" to token))
                .setForceNew(true)
                .build()
            // Drop any earlier socket first so repeated calls never leave two connections open; a
            // connect that a later call or disconnect cancelled opens none.
            synchronized(this@RealtimeService) {
                if (!isActive) return@launch
                socket?.disconnect()
                socket = IO.socket("$base/rt", options).apply {
                    on(Socket.EVENT_CONNECT) { }
                    on("notification") {
                        // Socket callbacks do not run in a coroutine, so both refreshes run on the
                        // scope, notifications first.
                        scope.launch {
                            notificationRepository.refresh()
                            campaignRepository.refresh()
                        }
                    }
                    connect()
                }
            }
        }
    }

    @Synchronized
    fun disconnect() {
        connectJob?.cancel()
        socket?.disconnect()
        socket = null
    }
}
