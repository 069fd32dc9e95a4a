/*
 * Serves notifications from the API as a flow that refetches whenever a shared trigger fires. The
 * trigger replays its last signal, so each new collector fetches at once. markAsRead and
 * markAllAsRead emit on it after their API call, refresh emits directly, and flatMapLatest drops
 * an unfinished fetch when a newer signal arrives.
 */
package com.alvanor.app.data.remote

import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.repository.NotificationRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

@Singleton
class ApiNotificationRepository @Inject constructor(
    private val api: UcomApi
) : NotificationRepository {

    private val refreshTrigger = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 0).apply {
        // With replay 1 the buffer has room, so this tryEmit succeeds and seeds the replay cache
        // that starts the first fetch.
        tryEmit(Unit)
    }

    /**
     * A failed fetch emits nothing, so the last list stays and the next refresh fetches again.
     */
    override fun observeNotifications(): Flow<List<AppNotification>> =
        refreshTrigger.flatMapLatest {
            flow { emit(fetchNotifications()) }.catch { }
        }

    override suspend fun markAsRead(id: String) = withContext(Dispatchers.IO) {
        api.markNotificationRead(id)
        // Emitted only after the API call returns, so the refetch sees the new read state; if the
        // call throws, no refresh is triggered.
        refreshTrigger.emit(Unit)
    }

    override suspend fun markAllAsRead() = withContext(Dispatchers.IO) {
        api.markAllNotificationsRead()
        refreshTrigger.emit(Unit)
    }

    /** Recarga manual. */
    suspend fun refresh() {
        refreshTrigger.emit(Unit)
    }

    private suspend fun fetchNotifications(): List<AppNotification> =
        api.notifications().map { it.toDomain() }
}
