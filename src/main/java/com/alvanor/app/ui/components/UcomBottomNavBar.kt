/*
 * Draws the bottom navigation bar with one item per entry and reports taps to the caller, which
 * owns navigation.
 */
package com.alvanor.app.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Bottom tabs; [currentRoute] is the selected one. */
@Composable
fun UcomBottomNavBar(items: List<BottomNavItem>, currentRoute: String, onItemClick: (BottomNavItem) -> Unit) {
    NavigationBar {
        // Selection is exact route equality, so no tab is highlighted when currentRoute matches
        // none; the icon has no description because the label text names the tab.
        items.forEach { item ->
            NavigationBarItem(
                selected = item.route == currentRoute,
                onClick = { onItemClick(item) },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(item.label) },
            )
        }
    }
}
