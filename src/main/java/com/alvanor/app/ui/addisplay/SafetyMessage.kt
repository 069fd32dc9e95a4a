/*
 * A fixed set of four in-vehicle notices, each pairing a Material icon with a title and subtitle
 * in Portuguese for display.
 */
package com.alvanor.app.ui.addisplay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GppGood
import androidx.compose.material.icons.filled.MeetingRoom
import androidx.compose.material.icons.filled.NoFood
import androidx.compose.material.icons.filled.SmokeFree
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Constants keep their declaration order, so values() and ordinal put CINTO first and
 * NAO_BATA_PORTA last. Reordering them changes any display that iterates over them.
 */
enum class SafetyMessage(val icon: ImageVector, val title: String, val subtitle: String) {
    CINTO(Icons.Filled.GppGood, "Use o cinto de segurança", "Sua segurança em primeiro lugar"),
    NAO_FUME(Icons.Filled.SmokeFree, "Não fume dentro do veículo", "Respeite o motorista e os demais passageiros"),
    NAO_COMA(Icons.Filled.NoFood, "Evite comer dentro do veículo", "Ajude a manter o carro limpo"),
    NAO_BATA_PORTA(Icons.Filled.MeetingRoom, "Feche a porta com cuidado", "Evite bater a porta ao entrar ou sair")
}
