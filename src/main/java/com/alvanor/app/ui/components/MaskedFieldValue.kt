/*
 * Keeps a field's cursor while the caller owns and may reformat the text, by comparing the last
 * typed TextFieldValue with the caller's string on each recomposition.
 */
package com.alvanor.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The value and change handler of a text field whose text the app may reformat (CPF, CNPJ, an
 * amount read as cents). While [value] is the typed text, the field keeps its own cursor; when the
 * mask changed it, the cursor goes to its end, so the next key lands after the added separator.
 */
@Composable
fun rememberMaskedFieldValue(value: String, onValueChange: (String) -> Unit): Pair<TextFieldValue, (TextFieldValue) -> Unit> {
    var typed by remember { mutableStateOf(TextFieldValue(value)) }
    // Example: the field sends 1234 and the caller returns 12,34; the texts differ, so the cursor
    // is placed at 5.
    val shown = if (typed.text == value) typed else TextFieldValue(value, TextRange(value.length))
    // Cursor-only moves keep the same text, so they update typed without calling onValueChange.
    return shown to { typed = it; if (it.text != shown.text) onValueChange(it.text) }
}
