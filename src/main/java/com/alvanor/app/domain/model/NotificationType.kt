/*
 * Names the three categories that a notification can belong to.
 */
package com.alvanor.app.domain.model

enum class NotificationType {
    CAMPANHA, PAGAMENTO, SISTEMA
}
