/*
 * Turns the repository's notification stream into screen state and sends read actions back to it;
 * all work runs in viewModelScope and is cancelled when the ViewModel is cleared.
 */
package com.alvanor.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.repository.NotificationRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val repository: NotificationRepository
) : ViewModel() {

    /**
     * The upstream stays collected for 5000 ms after the last subscriber leaves, so short gaps
     * don't restart it; collectors see an empty list first.
     */
    val notifications: StateFlow<List<AppNotification>> = repository.observeNotifications()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun onNotificationClick(notification: AppNotification) {
        // Already-read notifications trigger no repository call.
        if (!notification.read) {
            viewModelScope.launch {
                repository.markAsRead(notification.id)
            }
        }
    }

    fun onMarkAllAsRead() {
        viewModelScope.launch {
            repository.markAllAsRead()
        }
    }
}
