/*
 * Implements the campaign repository over the remote API, exposing reads as flows and writes as
 * suspend calls. One replaying trigger drives both observing flows, and each write emits into it
 * only after its API call returns, so collectors refetch. Upload, contract terms, creation and
 * checkout run on the IO dispatcher and turn failures into `Result.failure` with user-facing
 * messages from `mapApiError`. Payment confirmation and impressions keep the raw exception
 * instead.
 */
package com.alvanor.app.data.remote

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.alvanor.app.data.remote.dto.ConfirmPaymentRequest
import com.alvanor.app.data.remote.dto.CreateCampaignRequest
import com.alvanor.app.domain.model.Campaign
import com.alvanor.app.domain.repository.CampaignCheckout
import com.alvanor.app.domain.repository.CampaignRepository
import com.alvanor.app.domain.repository.ContractTerms
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ApiCampaignRepository @Inject constructor(
    private val api: UcomApi,
) : CampaignRepository {
    /**
     * With replay 1 and an initial `tryEmit`, every new collector gets one `Unit` at once, so it
     * fetches immediately instead of waiting for a refresh.
     */
    private val refreshTrigger = MutableSharedFlow<Unit>(replay = 1).apply { tryEmit(Unit) }

    /** A failed fetch emits nothing, so the last list stays and the next refresh fetches again. */
    override fun observeCampaigns(): Flow<List<Campaign>> =
        refreshTrigger.flatMapLatest {
            // `flatMapLatest` cancels a fetch still in flight when a newer trigger arrives, so
            // only the latest request can emit.
            flow { emit(fetchMyCampaigns()) }.catch { }
        }

    /**
     * Shares the trigger with every other write, so it also refetches the list from
     * `observeCampaigns`.
     */
    override suspend fun refreshActiveCampaigns() {
        refreshTrigger.emit(Unit)
    }

    override fun observeActiveCampaigns(): Flow<List<Campaign>> =
        refreshTrigger.flatMapLatest {
            flow {
                // Poll active campaigns every 30 seconds; failures emit an empty list
                while (true) {
                    emit(
                        runCatching {
                            api.activeCampaigns().map { it.toDomain() }
                        }.getOrElse { emptyList() }
                    )
                    delay(30_000)
                }
            }
        }

    /**
     * If the API call throws, the exception reaches the caller and no refresh is emitted.
     */
    override suspend fun pauseCampaign(id: String) {
        api.pauseCampaign(id)
        refreshTrigger.emit(Unit)
    }

    override suspend fun resumeCampaign(id: String) {
        api.resumeCampaign(id)
        refreshTrigger.emit(Unit)
    }

    override suspend fun uploadCampaignImage(context: Context, uri: Uri): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val resolver = context.contentResolver
                // A provider that reports no type is treated as JPEG, so the image check passes.
                val mime = resolver.getType(uri) ?: "image/jpeg"
                if (!mime.startsWith("image/")) {
                    // `return@withContext` leaves the whole block, so `recoverCatching` is skipped
                    // and this message reaches the caller unchanged.
                    return@withContext Result.failure(IllegalStateException("Envie uma imagem JPG, PNG ou WEBP."))
                }

                // A null cursor, an empty cursor, a missing column or a null value all fall back
                // to "campaign.jpg".
                val displayName = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (column >= 0) cursor.getString(column) else null
                        } else null
                    } ?: "campaign.jpg"

                // Reads the whole file into memory before building the multipart body.
                val bytes = resolver.openInputStream(uri)?.use { stream -> stream.readBytes() }
                    ?: return@withContext Result.failure(IllegalStateException("Não foi possível ler o arquivo."))

                val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", displayName, body)
                // The server's `url` field becomes the success value.
                api.uploadCampaignImage(part).url
            }.recoverCatching { throw mapApiError(it, "Erro ao enviar imagem") }
        }

    /**
     * Amounts become `BigDecimal`. `fixedAmount` stays null when the server omits it.
     */
    override suspend fun getContractTerms(): Result<ContractTerms> = withContext(Dispatchers.IO) {
        runCatching {
            api.contractTerms().let { terms ->
                ContractTerms(
                    isRenewal = terms.isRenewal,
                    fixedAmount = terms.fixedAmount?.toBigDecimal(),
                    minAmount = terms.minAmount.toBigDecimal(),
                    pricePerBlock = terms.pricePerBlock.toBigDecimal(),
                )
            }
        }.recoverCatching { throw mapApiError(it, "Erro ao buscar termos de contrato") }
    }

    override suspend fun createCampaign(
        name: String,
        budgetTotal: BigDecimal,
        mediaFileName: String,
        landingUrl: String?,
    ): Result<Campaign> = withContext(Dispatchers.IO) {
        runCatching {
            // The budget is rounded to two places with HALF_UP and sent as a plain string, for
            // example 10.005 becomes "10.01" and 1E+3 becomes "1000.00". The file name is sent as
            // `mediaUrl`.
            val created = api.createCampaign(
                CreateCampaignRequest(
                    name = name,
                    budgetTotal = budgetTotal.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    mediaUrl = mediaFileName,
                    landingUrl = landingUrl,
                )
            )
            // Refreshes only after the server has accepted the campaign.
            refreshTrigger.emit(Unit)
            created.toDomain()
        }.recoverCatching { throw mapApiError(it, "Erro ao criar campanha") }
    }

    override suspend fun requestCheckout(campaignId: String): Result<CampaignCheckout> =
        withContext(Dispatchers.IO) {
            runCatching {
                val checkout = api.createCheckout(campaignId)
                CampaignCheckout(
                    campaignId = campaignId,
                    checkoutUrl = checkout.checkoutUrl,
                    orderNsu = checkout.orderNsu,
                )
            }.recoverCatching { throw mapApiError(it, "Erro ao gerar checkout") }
        }

    /** Turns an API failure into a user-facing error, preferring the server's "message" field. */
    private fun mapApiError(error: Throwable, fallback: String): Throwable {
        if (error is HttpException) {
            val code = error.code()
            // A failure while reading the error body leaves it null, so the status-code fallback
            // is used.
            val body = runCatching { error.response()?.errorBody()?.string() }.getOrNull()
            val serverMessage = body?.let {
                // The first pattern takes a string `message`. The second takes the first element
                // of an array, for example {"message":["name required"]} gives "name required". An
                // escaped quote inside the text ends the match early.
                Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(it)?.groupValues?.getOrNull(1)
                    ?: Regex("\"message\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").find(it)?.groupValues?.getOrNull(1)
            }
            // Without a server message, a 500 during creation gives "Erro ao criar campanha (HTTP
            // 500)".
            val message = serverMessage ?: when (code) {
                401 -> "Sessão expirada. Faça login novamente."
                404 -> "Servidor desatualizado (checkout não encontrado). Reinicie o backend."
                else -> "$fallback (HTTP $code)"
            }
            return IllegalStateException(message)
        }
        // Errors other than HTTP keep their own message and fall back only when it is null.
        return IllegalStateException(error.message ?: fallback)
    }

    override suspend fun confirmPayment(orderNsu: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Errors here bypass `mapApiError`, so HTTP failures carry the exception's own
                // message.
                val response = api.confirmPayment(ConfirmPaymentRequest(orderNsu))
                // Only a real `Boolean` true counts. A missing key, or the string "true", is
                // treated as not confirmed.
                val success = response["success"] as? Boolean == true
                if (!success) {
                    val message = response["message"]?.toString()
                        ?: "Pagamento não confirmado. Aguarde alguns segundos e tente novamente."
                    // `error` throws inside `runCatching`, so the result is a failure and the
                    // refresh below is skipped.
                    error(message)
                }
                refreshTrigger.emit(Unit)
                true
            }
        }

    override suspend fun recordImpression(campaignId: String, views: Int): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                api.recordImpression(campaignId, views)
                refreshTrigger.emit(Unit)
                Unit
            }
        }

    /**
     * Failures propagate to the `catch` in `observeCampaigns`.
     */
    private suspend fun fetchMyCampaigns(): List<Campaign> =
        api.myCampaigns().map { it.toDomain() }

    /**
     * Not an interface override. It triggers the same refetch as `refreshActiveCampaigns`.
     */
    suspend fun refresh() {
        refreshTrigger.emit(Unit)
    }
}
