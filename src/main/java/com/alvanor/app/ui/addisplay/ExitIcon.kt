package com.alvanor.app.ui.addisplay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.alvanor.app.ui.theme.UcomWhite

/**
 * Ícone do botão de saída da tela de anúncios. Branco, pois fica sobre o fundo escuro da
 * sinalização.
 */
@Composable
fun ExitIcon() {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Sair",
        tint = UcomWhite,
    )
}
