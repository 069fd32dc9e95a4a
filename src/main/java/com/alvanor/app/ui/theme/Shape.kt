package com.alvanor.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

// ── Shape Tokens ──────────────────────────────────────────────────────────────

val UcomShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

/** Button corner radius */
val ButtonShape = RoundedCornerShape(24.dp)
/** Card corner radius */
val CardShape = RoundedCornerShape(16.dp)
/** Input field corner radius */
val InputShape = RoundedCornerShape(12.dp)
/** Badge / chip corner radius */
val BadgeShape = RoundedCornerShape(999.dp)
