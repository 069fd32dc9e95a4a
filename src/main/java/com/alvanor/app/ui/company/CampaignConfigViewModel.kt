/*
 * Backs a campaign setup form. It loads the contract terms once when created and uses them to
 * preset the budget in cents. Each form handler replaces the single state flow with an edited
 * copy. Publishing validates the form, then uploads the image, creates the campaign and requests a
 * checkout, in that order, stopping at the first failure. The checkout overlay can be closed and
 * reopened, and success is shown only after the backend confirms the order.
 */
package com.alvanor.app.ui.company

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvanor.app.domain.repository.CampaignRepository
import com.alvanor.app.util.formatBrl
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CampaignConfigViewModel @Inject constructor(
    private val campaignRepository: CampaignRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Each handler reads the current value and writes back a copy, so fields that a handler does
     * not name keep their values.
     */
    private val _uiState = MutableStateFlow(CampaignConfigUiState())
    val uiState: StateFlow<CampaignConfigUiState> = _uiState.asStateFlow()

    init {
        // Started from init, so the terms are fetched once per ViewModel instance rather than once
        // per screen recomposition.
        loadContractTerms()
    }

    private fun loadContractTerms() {
        viewModelScope.launch {
            campaignRepository.getContractTerms()
                .onSuccess { terms ->
                    val presetAmount = terms.fixedAmount ?: terms.minAmount
                    // The value is read again after the suspend call, so name or file edits made
                    // while loading are kept.
                    _uiState.value = _uiState.value.copy(
                        isLoadingTerms = false,
                        contractTerms = terms,
                        budgetCents = presetAmount.movePointRight(2).toLong()
                    )
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isLoadingTerms = false,
                        errorMessage = "Não foi possível carregar os termos do contrato: " +
                            "${e.message ?: "erro desconhecido"}."
                    )
                }
        }
    }


    fun onCampaignNameChange(name: String) {
        _uiState.value = _uiState.value.copy(campaignName = name, errorMessage = null)
    }

    fun onLandingUrlChange(url: String) {
        _uiState.value = _uiState.value.copy(landingUrl = url, errorMessage = null)
    }

    fun onBudgetSelected(amount: BigDecimal) {
        // In renewal the budget is locked, so selections are ignored.
        if (_uiState.value.isRenewal) return
        val cents = amount.movePointRight(2).toLong()
        _uiState.value = _uiState.value.copy(budgetCents = cents, errorMessage = null)
    }

    /** Input digitável apenas no fluxo inicial. */
    fun onBudgetTextChange(text: String) {
        if (_uiState.value.isRenewal) return
        // Every digit typed counts as cents. For example, "3.600,00" filters to "360000", which is
        // 3600.00. Text with no digits, or a digit string too long for a Long, gives 0.
        val digits = text.filter { it.isDigit() }
        val cents = digits.toLongOrNull() ?: 0L
        _uiState.value = _uiState.value.copy(budgetCents = cents, errorMessage = null)
    }

    fun onFileSelected(uri: Uri, name: String, sizeBytes: Long) {
        // Sizes are rounded to whole megabytes. For example, 1.5 MB shows as "2 MB", and 300 KB
        // gives "0 MB", which is replaced with "<1 MB".
        val sizeMb = sizeBytes / (1024.0 * 1024.0)
        _uiState.value = _uiState.value.copy(
            fileUri = uri,
            fileName = name,
            fileSizeLabel = "%.0f MB".format(sizeMb).let { if (it == "0 MB") "<1 MB" else it }
        )
    }

    /**
     * Clearing the URI makes the file check in onPublish fail until a new file is picked.
     */
    fun onFileRemoved() {
        _uiState.value = _uiState.value.copy(
            fileUri = null,
            fileName = null,
            fileSizeLabel = null
        )
    }

    fun onPublish() {
        val state = _uiState.value
        // The checks run in a fixed order and only the first failure is reported. The minimum
        // budget check is skipped for renewals.
        if (state.campaignName.isBlank()) {
            _uiState.value = state.copy(errorMessage = "Dê um nome à campanha.")
            return
        }
        if (state.fileUri == null) {
            _uiState.value = state.copy(errorMessage = "Selecione uma imagem para a propaganda.")
            return
        }
        if (!state.isRenewal && state.budget < state.minAmount) {
            _uiState.value = state.copy(
                errorMessage = "Valor mínimo da primeira contratação é ${formatBrl(state.minAmount)}."
            )
            return
        }
        // The coroutine below uses the captured snapshot. Edits made while publishing do not
        // change what is sent.
        _uiState.value = state.copy(isPublishing = true, errorMessage = null)
        viewModelScope.launch {
            // Upload da mídia, criação da campanha e abertura do checkout em um único fluxo.
            val mediaUrl: String = state.fileUri.let { uri ->
                campaignRepository.uploadCampaignImage(context, uri).getOrElse { e ->
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        errorMessage = "Falha ao enviar imagem: ${e.message ?: "erro desconhecido"}."
                    )
                    return@launch
                }
            }

            // The uploaded URL is passed as the media file name, and a blank landing URL is sent
            // as null.
            campaignRepository.createCampaign(
                name = state.campaignName,
                budgetTotal = state.budget,
                mediaFileName = mediaUrl,
                landingUrl = state.landingUrl.ifBlank { null }
            ).fold(
                onSuccess = { campaign ->
                    campaignRepository.requestCheckout(campaign.id)
                        .onSuccess { checkout ->
                            _uiState.value = _uiState.value.copy(
                                isPublishing = false,
                                paymentPending = true,
                                checkoutUrl = checkout.checkoutUrl,
                                pendingOrderNsu = checkout.orderNsu,
                                showCheckout = true
                            )
                        }
                        .onFailure { e ->
                            _uiState.value = _uiState.value.copy(
                                isPublishing = false,
                                errorMessage = "Não foi possível abrir o pagamento: " +
                                    "${e.message ?: "erro desconhecido"}. " +
                                    "Verifique se o backend está rodando e tente de novo."
                            )
                        }
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        errorMessage = e.message ?: "Erro ao publicar"
                    )
                }
            )
        }
    }

    fun onCheckoutDismiss() {
        // Fechar o overlay não cancela o fluxo: checkoutUrl e orderNsu ficam
        // preservados para que o pagamento possa ser reaberto.
        _uiState.value = _uiState.value.copy(showCheckout = false)
    }

    fun onReopenCheckout() {
        // After a confirmed payment, checkoutUrl is cleared, so this call does nothing.
        if (_uiState.value.checkoutUrl == null) return
        _uiState.value = _uiState.value.copy(showCheckout = true, errorMessage = null)
    }

    /**
     * Chamado pela UI após o usuário confirmar o pagamento no checkout.
     * Confirma o pagamento no backend antes de mostrar sucesso.
     */
    fun onPaymentConfirmed() {
        val state = _uiState.value
        // Confirmation needs an order NSU from a successful checkout. The isPublishing check stops
        // a second confirmation from starting while one is still running.
        val orderNsu = state.pendingOrderNsu ?: return
        if (state.isPublishing) return
        _uiState.value = _uiState.value.copy(isPublishing = true, showCheckout = false, errorMessage = null)
        viewModelScope.launch {
            campaignRepository.confirmPayment(orderNsu)
                .onSuccess { confirmed ->
                    if (confirmed) {
                        _uiState.value = _uiState.value.copy(
                            isPublishing = false,
                            showSuccess = true,
                            paymentPending = false,
                            checkoutUrl = null
                        )
                    } else {
                        // An unconfirmed result keeps checkoutUrl and the order NSU, so the user
                        // can reopen the checkout and confirm again.
                        _uiState.value = _uiState.value.copy(
                            isPublishing = false,
                            errorMessage = "Pagamento não confirmado. Tente novamente ou refaça o checkout."
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        isPublishing = false,
                        errorMessage = e.message ?: "Erro ao confirmar pagamento"
                    )
                }
        }
    }
}

/**
 * This formatter is created on first use and shared by every call. It always uses pt-BR separators
 * and exactly two decimal places.
 */
private val budgetInputFormat by lazy {
    NumberFormat.getNumberInstance(Locale("pt", "BR")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
}

/** Formata cents como "3.600,00" para preencher o campo do input digitável. */
internal fun formatBudgetCents(cents: Long): String {
    // For example, 360000 cents becomes 3600.00 and is formatted as "3.600,00". Stripping the
    // non-digits from that text gives back 360000 in onBudgetTextChange.
    val value = BigDecimal.valueOf(cents).movePointLeft(2)
    return budgetInputFormat.format(value)
}
