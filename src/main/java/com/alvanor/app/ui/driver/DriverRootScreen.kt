/*
 * Shows the driver area as one of four tabs, picked by a remembered route string that the shared
 * bottom bar updates. A single Hilt-provided DriverViewModel goes to the home, audience and
 * performance screens, and its collected state fills in the profile tab's name, email and avatar.
 */
package com.alvanor.app.ui.driver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel

import com.alvanor.app.ui.components.BottomNavItem
import com.alvanor.app.ui.components.ProfileScreen
import com.alvanor.app.ui.components.UcomBottomNavBar

/**
 * Each route must match a branch of the when below, or selecting that tab shows no screen.
 */
private val driverTabs: List<BottomNavItem> = listOf(
  BottomNavItem("home", "Início", Icons.Filled.Home),
  BottomNavItem("audience", "Audiência", Icons.Filled.Visibility),
  BottomNavItem("performance", "Desempenho", Icons.Filled.Insights),
  BottomNavItem("profile", "Perfil", Icons.Filled.Person)
)

@Composable
fun DriverRootScreen(
  darkMode: Boolean,
  onDarkModeChange: (Boolean) -> Unit,
  onLogout: () -> Unit,
  onOpenNotifications: () -> Unit,
  onOpenPrivacy: () -> Unit,
  onOpenAdDisplay: () -> Unit,
  onOpenAccountSettings: () -> Unit
) {
  // Starts on home, and the chosen tab lasts only while this composable stays in composition.
  var currentRoute by remember {
        mutableStateOf("home")
      }
  val vm: DriverViewModel = hiltViewModel()
  val uiState by vm.uiState.collectAsState()
  // Every tab screen gets this same bar, and its click lambda is remembered so it persists across
  // recompositions.
  val bottomBar: @Composable () -> Unit = {
    UcomBottomNavBar(driverTabs, currentRoute, remember {
          { item: BottomNavItem -> currentRoute = item.route }
        })
  }
  when (currentRoute) {
    "home" -> {
      DriverHomeScreen(vm, bottomBar, onOpenNotifications, onOpenAdDisplay, onOpenAccountSettings)
    }

    "audience" -> {
      DriverAudienceScreen(vm, bottomBar)
    }

    "performance" -> {
      DriverPerformanceScreen(vm, bottomBar)
    }

    "profile" -> {
      // Until the user loads, the profile shows an empty name and email.
      val name: String = uiState.user?.name ?: ""
      val email: String = uiState.user?.email ?: ""
      ProfileScreen(name, email, darkMode, onDarkModeChange, onOpenNotifications, onOpenPrivacy,
          onLogout, onOpenAccountSettings, uiState.user?.avatarUrl, bottomBar)
    }
  }
}
