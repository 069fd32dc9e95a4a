package com.alvanor.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.ui.navigation.UcomNavHost
import com.alvanor.app.ui.theme.ThemeViewModel
import com.alvanor.app.ui.theme.UcomTheme
import com.alvanor.app.ui.util.KeepImmersiveSystemUi

/** Raiz da UI: tema com o modo escuro salvo, navegação e barras do sistema ocultas. */
@Composable
fun UcomApp(themeViewModel: ThemeViewModel = hiltViewModel()) {
    val darkMode by themeViewModel.darkMode.collectAsState()
    UcomTheme(darkTheme = darkMode) {
        KeepImmersiveSystemUi()
        UcomNavHost(themeViewModel = themeViewModel)
    }
}
