package com.alvanor.app.domain.repository

import android.content.Context
import android.net.Uri
import com.alvanor.app.domain.model.Campaign
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow

/**
 * refreshActiveCampaigns has an empty default body, so an implementation that does not override it
 * never refreshes anything. The orderNsu in the CampaignCheckout from requestCheckout is what
 * confirmPayment takes.
 */
interface CampaignRepository {
    fun observeCampaigns(): Flow<List<Campaign>>
    fun observeActiveCampaigns(): Flow<List<Campaign>>

    /**
     * Unlike most operations here, pause and resume return no Result, so failures reach callers
     * only as exceptions, if at all.
     */
    suspend fun pauseCampaign(id: String)
    suspend fun resumeCampaign(id: String)

    /** Atualiza as campanhas ativas; por padrão não faz nada. */
    suspend fun refreshActiveCampaigns() {}

    /** Envia a imagem local e devolve a URL resultante. */
    suspend fun uploadCampaignImage(context: Context, uri: Uri): Result<String>

    /** Termos atuais do contrato. */
    suspend fun getContractTerms(): Result<ContractTerms>

    /** Cria a campanha. */
    suspend fun createCampaign(
        name: String,
        budgetTotal: BigDecimal,
        mediaFileName: String,
        landingUrl: String? = null,
    ): Result<Campaign>

    /** Solicita o checkout de pagamento da campanha. */
    suspend fun requestCheckout(campaignId: String): Result<CampaignCheckout>

    /** Confirma o pagamento do pedido informado. */
    suspend fun confirmPayment(orderNsu: String): Result<Boolean>

    /** Registra exibições de uma campanha. */
    suspend fun recordImpression(campaignId: String, views: Int = 1): Result<Unit>
}
