/*
 * Stores advertising campaigns in the local Room database and converts between CampaignEntity rows
 * and Campaign domain objects. Reads are flows from the DAO. The per-user flow follows the current
 * login, while the active-campaign flow spans all owners. createCampaign checks the login and role
 * before it inserts a row. recordImpression serializes its read-check-update steps behind one
 * mutex. Upload and payment calls fail at once without touching the database.
 */
package com.alvanor.app.data.local

import android.content.Context
import android.net.Uri
import com.alvanor.app.data.local.dao.CampaignDao
import com.alvanor.app.data.local.entity.CampaignEntity
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.model.CampaignStatus
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.CampaignCheckout
import com.alvanor.app.domain.repository.CampaignRepository
import com.alvanor.app.domain.repository.ContractTerms
import java.math.BigDecimal
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal fun Campaign.toEntity(ownerUserId: String) = CampaignEntity(
    id = id,
    ownerUserId = ownerUserId,
    name = name,
    advertiserName = advertiserName,
    status = status.name,
    impressions = impressions,
    clicks = clicks,
    spend = spend.toPlainString(),
    budgetTotal = budgetTotal.toPlainString(),
    mediaFileName = mediaFileName
)

/**
 * valueOf throws IllegalArgumentException unless the stored status exactly matches a
 * CampaignStatus constant name, and BigDecimal throws NumberFormatException on a non-numeric
 * string.
 */
internal fun CampaignEntity.toDomain() = Campaign(
    id = id,
    name = name,
    advertiserName = advertiserName,
    status = CampaignStatus.valueOf(status),
    impressions = impressions,
    clicks = clicks,
    spend = BigDecimal(spend),
    budgetTotal = BigDecimal(budgetTotal),
    mediaFileName = mediaFileName
)

/**
 * Campanhas gravadas no banco local do aparelho.
 */
@Singleton
class RoomCampaignRepository @Inject constructor(
    private val dao: CampaignDao,
    private val authRepository: AuthRepository,
) : CampaignRepository {

    // Shared by every recordImpression call on this singleton, so the status check and the counter
    // updates of one call never interleave with another call's.
    private val billingMutex = Mutex()

    // When currentUser emits, flatMapLatest drops the previous owner's DAO flow. A logged-out
    // (null) user yields one empty list.
    override fun observeCampaigns(): Flow<List<Campaign>> =
        authRepository.currentUser.flatMapLatest { user ->
            if (user == null) flowOf(emptyList())
            else dao.observeByOwner(user.id).map { rows -> rows.map { it.toDomain() } }
        }

    // Not filtered by owner, so active campaigns of every account appear.
    override fun observeActiveCampaigns(): Flow<List<Campaign>> =
        dao.observeActive()
            .map { rows -> rows.map { it.toDomain() } }

    override suspend fun refreshActiveCampaigns() {
        /* Dados locais — já atualizados pelo Room. */
    }

    override suspend fun pauseCampaign(id: String) {
        // Writes the literal status string without checking that the id exists or who owns it.
        dao.updateStatus(id, "PAUSADA")
    }

    override suspend fun resumeCampaign(id: String) {
        dao.updateStatus(id, "ATIVA")
    }

    // Always succeeds with fixed values built here; nothing is read from the database.
    override suspend fun getContractTerms(): Result<ContractTerms> {
        return Result.success(
            ContractTerms(
                false,
                null,
                BigDecimal("500.00"),
                BigDecimal("180.00"),
            ),
        )
    }

    override suspend fun createCampaign(
        name: String,
        budgetTotal: BigDecimal,
        mediaFileName: String,
        landingUrl: String?,
    ): Result<Campaign> {
        // Reads the user once at call time; a login change after this point does not affect the
        // insert.
        val user = authRepository.currentUser.value
            ?: return Result.failure(IllegalStateException("Faça login para criar campanhas."))
        if (user.role != UserRole.EMPRESA) {
            return Result.failure(IllegalStateException("Apenas contas de empresa criam campanhas."))
        }
        // A new campaign starts active with zero impressions, clicks and spend. The advertiser
        // falls back to the user's name when companyName is null, and budgetTotal is not
        // range-checked.
        val campaign = Campaign(
            UUID.randomUUID().toString(),
            name.trim(),
            user.companyName ?: user.name,
            CampaignStatus.ATIVA,
            0,
            0,
            BigDecimal.ZERO,
            budgetTotal,
            mediaFileName,
        )
        // The owner id ties the row to this user, so observeCampaigns for this account emits it.
        dao.insert(campaign.toEntity(user.id))
        return Result.success(campaign)
    }

    // These online operations return a failure without any network call.
    override suspend fun uploadCampaignImage(context: Context, uri: Uri): Result<String> =
        Result.failure(IllegalStateException("Configure API_BASE_URL para enviar imagens ao servidor."))

    override suspend fun requestCheckout(campaignId: String): Result<CampaignCheckout> =
        Result.failure(IllegalStateException("Configure API_BASE_URL para pagamento online."))

    override suspend fun confirmPayment(orderNsu: String): Result<Boolean> =
        Result.failure(IllegalStateException("Configure API_BASE_URL para pagamento online."))

    override suspend fun recordImpression(campaignId: String, views: Int): Result<Unit> {
        billingMutex.withLock {
            val entity = dao.getById(campaignId)
                ?: return Result.failure(IllegalStateException("Campanha não encontrada."))
            // Compared as a raw string, which matches both toEntity's status.name for ATIVA and
            // the value resumeCampaign writes.
            if (entity.status != "ATIVA") {
                return Result.failure(IllegalStateException("Campanha não está ativa."))
            }
            // A zero or negative views count still records one impression. With views = 5,
            // applyImpression runs five separate times while the lock is held.
            repeat(views.coerceAtLeast(1)) {
                dao.applyImpression(campaignId)
            }
            return Result.success(Unit)
        }
    }
}
