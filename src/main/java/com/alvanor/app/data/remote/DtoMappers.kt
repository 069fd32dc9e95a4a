/*
 * Converts the network DTOs for users, campaigns and notifications into domain models. String
 * codes map onto domain enums, and any unrecognised code falls back to a default value instead of
 * failing. Timestamps and enum names that cannot be parsed are also replaced rather than rethrown,
 * so a single odd field does not reject the record.
 */
package com.alvanor.app.data.remote

import com.alvanor.app.data.remote.dto.AppCampaignDto
import com.alvanor.app.data.remote.dto.AppNotificationDto
import com.alvanor.app.data.remote.dto.AppUserDto
import com.alvanor.app.domain.model.AppNotification
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.domain.model.NotificationType
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun AppUserDto.toDomain(): User {
    // Any role other than the two exact strings, for example "empresa" in lower case or "MANAGER",
    // maps to MOTORISTA.
    val domainRole = when (role) {
        "EMPRESA" -> UserRole.EMPRESA
        "ADMIN" -> UserRole.ADMIN
        else -> UserRole.MOTORISTA
    }
    // valueOf needs the exact, case-sensitive constant name. An unknown name becomes null instead
    // of throwing.
    val businessSegment = segment?.let { runCatching { BusinessSegment.valueOf(it) }.getOrNull() }
    return User(
        id = id,
        name = name,
        email = email,
        avatarUrl = avatarUrl,
        role = domainRole,
        phone = phone,
        cpf = cpf,
        city = city,
        pixKey = pixKey,
        cnpj = cnpj,
        responsibleCpf = responsibleCpf,
        companyName = companyName,
        segment = businessSegment,
        uberLinked = uberLinked
    )
}

fun AppCampaignDto.toDomain(): Campaign {
    // Unrecognised status strings are treated as ATIVA, so a new server status shows up as active.
    val campaignStatus = when (status) {
        "PAUSADA" -> CampaignStatus.PAUSADA
        "ENCERRADA" -> CampaignStatus.ENCERRADA
        "AGUARDANDO_PAGAMENTO" -> CampaignStatus.AGUARDANDO_PAGAMENTO
        else -> CampaignStatus.ATIVA
    }
    // The remote mediaUrl is stored in mediaFileName, and a null paymentStatus becomes "NONE".
    return Campaign(
        id = id,
        name = name,
        advertiserName = advertiserName,
        status = campaignStatus,
        impressions = impressions,
        clicks = clicks,
        spend = BigDecimal(spend),
        budgetTotal = BigDecimal(budgetTotal),
        mediaFileName = mediaUrl,
        blockCount = blockCount,
        blocks = blocks,
        isRenewal = isRenewal,
        paymentStatus = paymentStatus ?: "NONE",
        landingUrl = landingUrl,
        qrRedirectUrl = qrRedirectUrl
    )
}

fun AppNotificationDto.toDomain(): AppNotification {
    // A timestamp that is missing or not ISO formatted is replaced by the current time. The
    // default is computed even when parsing succeeds.
    val parsedTime = runCatching {
        LocalDateTime.parse(timestamp, DateTimeFormatter.ISO_DATE_TIME)
    }.getOrDefault(LocalDateTime.now())
    // Any type other than CAMPANHA or PAGAMENTO is shown as a system notification.
    val notificationType = when (type) {
        "CAMPANHA" -> NotificationType.CAMPANHA
        "PAGAMENTO" -> NotificationType.PAGAMENTO
        else -> NotificationType.SISTEMA
    }
    return AppNotification(
        id = id,
        type = notificationType,
        title = title,
        message = message,
        timestamp = parsedTime,
        read = read
    )
}
