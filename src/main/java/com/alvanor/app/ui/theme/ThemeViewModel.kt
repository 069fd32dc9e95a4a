package com.alvanor.app.ui.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.data.local.ThemePreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Manages theme preferences and provides dark mode state to the UI.
 */
@HiltViewModel
class ThemeViewModel @Inject constructor(
    private val themePreferences: ThemePreferences
) : ViewModel() {

    /**
     * Observable dark mode state for the app theme.
     */
    val darkMode: StateFlow<Boolean> = themePreferences.darkMode.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        false
    )

    /**
     * Set the dark mode preference.
     */
    fun setDarkMode(enabled: Boolean) {
        // The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
        // darkMode changes only once themePreferences.darkMode emits the stored value.
        viewModelScope.launch {
            themePreferences.setDarkMode(enabled)
        }
    }
}
