/*
 * Names the three tones a badge can be shown in.
 */
package com.alvanor.app.ui.components

enum class BadgeTone { SUCCESS, WARNING, NEUTRAL }
