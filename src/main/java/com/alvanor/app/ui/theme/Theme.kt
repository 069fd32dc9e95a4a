/*
 * Builds light and dark Material 3 color schemes from the palette and exposes UcomTheme, which
 * wraps content in MaterialTheme. One darkTheme flag picks both the color scheme and the
 * typography, so they always switch together, while UcomShapes stays the same in both modes. Color
 * roles not set here keep the defaults from lightColorScheme or darkColorScheme.
 */
package com.alvanor.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// ── Theme ─────────────────────────────────────────────────────────────────────

private val UcomLightColors: ColorScheme = lightColorScheme(
    primary = UcomBlack,
    onPrimary = UcomWhite,
    secondary = UcomGray500,
    onSecondary = UcomWhite,
    background = UcomBackground,
    onBackground = UcomBlack,
    surface = UcomWhite,
    onSurface = UcomBlack,
    surfaceVariant = UcomGray100,
    onSurfaceVariant = UcomGray500,
    error = UcomRed,
    onError = UcomWhite,
    outline = UcomGray200,
)

/**
 * Primary is inverted to white with black on it, surfaces use the darkest grays, and error keeps
 * the same red as the light scheme.
 */
private val UcomDarkColors: ColorScheme = darkColorScheme(
    primary = UcomWhite,
    onPrimary = UcomBlack,
    secondary = UcomGray500,
    onSecondary = UcomWhite,
    background = UcomBlack,
    onBackground = UcomWhite,
    surface = UcomGray900,
    onSurface = UcomWhite,
    surfaceVariant = UcomGray800,
    onSurfaceVariant = UcomGray200,
    error = UcomRed,
    onError = UcomWhite,
    outline = UcomGray500,
)

/**
 * darkTheme defaults to false and the system setting is not read here, so callers must pass the
 * mode explicitly.
 */
@Composable
fun UcomTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) UcomDarkColors else UcomLightColors,
        typography  = if (darkTheme) UcomTypographyDark else UcomTypography,
        shapes      = UcomShapes,
        content     = content
    )
}
