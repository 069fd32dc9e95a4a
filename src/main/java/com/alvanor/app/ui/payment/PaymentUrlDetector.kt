/*
 * Decides from a redirect URL alone whether a payment succeeded, using case-insensitive substring
 * checks against fixed markers anywhere in the URL.
 */
package com.alvanor.app.ui.payment

object PaymentUrlDetector {
    /** True when the URL contains one of the known payment success markers. */
    fun isSuccessRedirect(url: String): Boolean {
        val lower = url.lowercase()
        return "simulated-checkout" in lower ||
            "/payment/success" in lower ||
            "status=approved" in lower ||
            "collection_status=approved" in lower ||
            "pagamento-confirmado" in lower
    }
}
