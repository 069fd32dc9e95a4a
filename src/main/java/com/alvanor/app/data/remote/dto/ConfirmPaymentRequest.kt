/*
 * Sends only an orderNsu to identify the order whose payment is confirmed.
 */
package com.alvanor.app.data.remote.dto

data class ConfirmPaymentRequest(
    val orderNsu: String
)
