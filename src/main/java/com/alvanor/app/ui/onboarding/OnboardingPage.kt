/*
 * Holds the icon and two texts shown on one onboarding page.
 */
package com.alvanor.app.ui.onboarding

import androidx.compose.ui.graphics.vector.ImageVector

data class OnboardingPage(
    val icon: ImageVector,
    val title: String,
    val subtitle: String
)
