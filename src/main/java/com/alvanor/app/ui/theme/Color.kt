/*
 * Defines the app palette as top-level Compose Color constants: a black, white and gray ramp, a
 * page background, green, red and amber semantic shades, and Google brand colors. Each hex value
 * is ARGB with a leading FF alpha, so every color is fully opaque. UcomTheme's light and dark
 * schemes draw on a subset of them.
 */
package com.alvanor.app.ui.theme

import androidx.compose.ui.graphics.Color

// ── Ucom Brand Tokens ─────────────────────────────────────────────────────────

// Core Monochrome
val UcomBlack = Color(0xFF000000)
val UcomWhite = Color(0xFFFFFFFF)
val UcomGray50 = Color(0xFFF7F7F7)
val UcomGray100 = Color(0xFFF2F2F2)
val UcomGray200 = Color(0xFFEBEBEB)
/**
 * Mid gray serves as the secondary color in both schemes and as the outline in dark mode.
 */
val UcomGray500 = Color(0xFF737373)
val UcomGray800 = Color(0xFF2A2A2A)
val UcomGray900 = Color(0xFF1A1A1A)

// Background
val UcomBackground = Color(0xFFF5F5F5)

// Semantic: Green
val UcomGreen = Color(0xFF00C950)
val UcomGreenDark = Color(0xFF008236)
val UcomGreenAlt = Color(0xFF00A63E)
val UcomGreenBg = Color(0xFFDCFCE7)

// Semantic: Error (Red)
val UcomRed = Color(0xFFFB2C36)
val UcomRedDark = Color(0xFFE7000B)

// Semantic: Warning (Amber)
val UcomAmberBg = Color(0xFFFEF9C2)
val UcomAmberText = Color(0xFFA65F00)

// Google brand colors
val UcomGoogleBlue = Color(0xFF4285F4)
val UcomGoogleGreen = Color(0xFF34A853)
val UcomGoogleYellow = Color(0xFFFBBC05)
val UcomGoogleRed = Color(0xFFEA4335)
