/*
 * Carries contract pricing terms; fixedAmount may be null, unlike the minimum and per-block price.
 */
package com.alvanor.app.domain.repository

import java.math.BigDecimal

data class ContractTerms(
    val isRenewal: Boolean,
    val fixedAmount: BigDecimal?,
    val minAmount: BigDecimal,
    val pricePerBlock: BigDecimal,
)
