/*
 * Gives contract amounts as strings; fixedAmount may be null, but minAmount and pricePerBlock are
 * required.
 */
package com.alvanor.app.data.remote.dto

data class ContractTermsDto(
    val isRenewal: Boolean,
    val fixedAmount: String? = null,
    val minAmount: String,
    val pricePerBlock: String
)
