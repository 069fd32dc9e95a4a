package com.alvanor.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// ── Type Tokens ───────────────────────────────────────────────────────────────

private fun ucomTypography(text: Color) = Typography(
    headlineLarge = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Bold, color = text),
    headlineMedium = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold, color = text),
    headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, color = text),
    titleLarge = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = text),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = text),
    bodyLarge = TextStyle(fontSize = 16.sp, color = text),
    bodyMedium = TextStyle(fontSize = 14.sp, color = text),
    bodySmall = TextStyle(fontSize = 12.sp, color = text),
    labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
    labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium),
)

/** Typography of the light theme: text in UcomBlack. */
val UcomTypography = ucomTypography(UcomBlack)

/** Typography of the dark theme: text in UcomWhite. */
val UcomTypographyDark = ucomTypography(UcomWhite)
