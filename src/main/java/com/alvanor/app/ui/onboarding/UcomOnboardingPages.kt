/*
 * Defines the fixed, ordered set of three onboarding pages, each pairing a Material filled icon
 * with a Portuguese title and subtitle.
 */
package com.alvanor.app.ui.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Devices

/**
 * List order is display order; the texts are hard-coded here rather than loaded from string
 * resources, so changing or translating them means editing this list.
 */
val ucomOnboardingPages = listOf(
    OnboardingPage(
        icon = Icons.Filled.Devices,
        title = "Transformando carros em mídia inteligente.",
        subtitle = "Telas instaladas nos bancos traseiros conectam sua marca a milhares de passageiros diariamente."
    ),
    OnboardingPage(
        icon = Icons.Filled.CheckCircle,
        title = "Ganhe renda extra dirigindo.",
        subtitle = "Motoristas parceiros recebem por cada anúncio exibido. Você já dirige — a tela trabalha por você."
    ),
    OnboardingPage(
        icon = Icons.Filled.Campaign,
        title = "Publicidade que realmente alcança pessoas.",
        subtitle = "Anúncios contextuais, mensuráveis e de alto impacto para empresas que querem resultados reais."
    )
)
