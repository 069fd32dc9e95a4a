/*
 * Holds the campaign setup screen's form, terms, publishing and payment state, deriving budget
 * figures from the cent amount and contract terms, with fixed prices while terms are absent.
 */
package com.alvanor.app.ui.company

import android.net.Uri
import com.alvanor.app.domain.repository.ContractTerms
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Configuração de Campanha
 */
data class CampaignConfigUiState(
    val campaignName: String = "",
    val budgetCents: Long = 0L,
    val landingUrl: String = "",
    val fileName: String? = null,
    val fileUri: Uri? = null,
    val fileSizeLabel: String? = null,

    val isLoadingTerms: Boolean = true,
    val contractTerms: ContractTerms? = null,

    val isPublishing: Boolean = false,
    val showSuccess: Boolean = false,

    val paymentPending: Boolean = false,
    val showCheckout: Boolean = false,
    val checkoutUrl: String? = null,
    val pendingOrderNsu: String? = null,

    val errorMessage: String? = null,
) {
    /**
     * Moves two decimal places, e.g. 12345 cents becomes 123.45.
     */
    val budget: BigDecimal get() = BigDecimal.valueOf(budgetCents).movePointLeft(2)
    val budgetText: String get() = formatBudgetCents(budgetCents)
    val isRenewal: Boolean get() = contractTerms?.isRenewal == true
    val pricePerBlock: BigDecimal get() = contractTerms?.pricePerBlock ?: BigDecimal("180.00")
    val minAmount: BigDecimal get() = contractTerms?.minAmount ?: BigDecimal("500.00")
    /**
     * Whole blocks the budget covers, rounded down and at least one, e.g. 500.00 / 180.00 gives 2;
     * a zero price yields 1 instead of dividing.
     */
    val blockCount: Int get() = if (pricePerBlock.signum() != 0) budget.divide(pricePerBlock, 0, RoundingMode.DOWN).toInt().coerceAtLeast(1) else 1
    /**
     * One to four blocks' price, e.g. 180, 360, 540, 720 with the fallback.
     */
    val quickAmounts: List<BigDecimal> get() = (1..4).map { pricePerBlock.multiply(BigDecimal(it)) }
}
