/*
 * Exposes app update state to the UI and drives downloading and installing. A loop in init asks
 * AppUpdateManager for an update every twenty minutes and stores it in the state flow. Device
 * owners get each new version installed without user action. Other users start it through
 * onUpdateClick. Both paths go through performUpdate, which owns the downloading, progress and
 * error fields.
 */
package com.alvanor.app.ui.update

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.data.update.AppUpdateInfo
import com.alvanor.app.data.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 20 × 60 × 1000 = 1,200,000 ms, or twenty minutes between checks.
 */
private const val UPDATE_CHECK_INTERVAL_MS = 20 * 60 * 1000L

@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val updateManager: AppUpdateManager,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(AppUpdateUiState())
    val uiState: StateFlow<AppUpdateUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled when the ViewModel is cleared; delay is where
            // cancellation takes effect.
            while (true) {
                val info = updateManager.checkForUpdate()
                if (info != null) {
                    // True for the first update found, since stored updateInfo is null; stored 12
                    // and fetched 13 also gives true and clears dismissal.
                    val isNewVersion = _uiState.value.updateInfo?.versionCode != info.versionCode
                    _uiState.value = _uiState.value.copy(
                        updateInfo = info,
                        dismissed = if (isNewVersion) false else _uiState.value.dismissed
                    )
                    if (isNewVersion && !_uiState.value.downloading) {
                        // As device owner the update is installed without asking the user
                        if (updateManager.isDeviceOwner(appContext)) {
                            // Called inline, so the next check waits until this download and
                            // install finish.
                            performUpdate(appContext, info, auto = true)
                        }
                    }
                }
                delay(UPDATE_CHECK_INTERVAL_MS)
            }
        }
    }

    fun onDismiss() {
        _uiState.value = _uiState.value.copy(dismissed = true)
    }

    fun onUpdateClick(context: Context) {
        val info = _uiState.value.updateInfo ?: return
        if (_uiState.value.downloading) return
        // Device owners skip the unknown-sources permission; others are sent to settings and must
        // tap again afterwards.
        if (!updateManager.isDeviceOwner(context) && !updateManager.canInstallUnknownApps(context)) {
            updateManager.requestInstallUnknownAppsSettings(context)
            return
        }
        viewModelScope.launch {
            performUpdate(context, info, auto = false)
        }
    }

    private suspend fun performUpdate(context: Context, info: AppUpdateInfo, auto: Boolean) {
        // Clears the previous error and progress before starting.
        _uiState.value = _uiState.value.copy(downloading = true, progress = 0f, error = null, auto = auto)
        runCatching {
            val file = updateManager.downloadApk(context, info.apkUrl) { p ->
                _uiState.value = _uiState.value.copy(progress = p)
            }
            updateManager.installApk(context, file)
        }.onFailure { e ->
            _uiState.value = _uiState.value.copy(
                downloading = false,
                error = e.message ?: "Erro ao baixar atualização."
            )
        }.onSuccess {
            // Reached only after installApk returns without throwing.
            _uiState.value = _uiState.value.copy(downloading = false)
        }
    }
}
