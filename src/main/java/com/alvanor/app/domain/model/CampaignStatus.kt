/*
 * Names the four campaign states, of which Campaign.isPublished accepts only ATIVA.
 */
package com.alvanor.app.domain.model

enum class CampaignStatus {
    ATIVA, PAUSADA, ENCERRADA, AGUARDANDO_PAGAMENTO
}
