package com.alvanor.app.domain.model

/**
 * Segmento da empresa anunciante. O nome da constante é o que se grava e se envia ao backend.
 */
enum class BusinessSegment(val label: String) {
    VAREJO("Varejo"),
    ALIMENTACAO("Alimentação"),
    SAUDE("Saúde"),
    EDUCACAO("Educação"),
    SERVICOS("Serviços"),
    OUTRO("Outro"),
}
