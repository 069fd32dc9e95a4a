/*
 * Describes a started checkout: checkoutUrl and orderNsu are always present, while provider and
 * amountCents may be null.
 */
package com.alvanor.app.data.remote.dto

data class CheckoutResponseDto(
    val checkoutUrl: String,
    val orderNsu: String,
    val provider: String? = null,
    val amountCents: Int? = null
)
