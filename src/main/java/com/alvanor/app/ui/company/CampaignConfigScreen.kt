package com.alvanor.app.ui.company

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.ui.components.UcomSecondaryButton
import com.alvanor.app.ui.components.rememberMaskedFieldValue
import com.alvanor.app.ui.payment.PaymentUrlDetector
import com.alvanor.app.ui.theme.ButtonShape
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.InputShape
import com.alvanor.app.ui.theme.UcomBlack
import com.alvanor.app.ui.theme.UcomGray100
import com.alvanor.app.ui.theme.UcomGray500
import com.alvanor.app.ui.theme.UcomGreen
import com.alvanor.app.ui.theme.UcomRed
import com.alvanor.app.util.formatBrl

/**
 * Nova campanha: nome, valor, imagem e link, depois publicação e pagamento no checkout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CampaignConfigScreen(
    onBackClick: () -> Unit,
    onPreviewClick: () -> Unit,
    viewModel: CampaignConfigViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // The system picker returns null when the user backs out, and then nothing changes.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val (name, size) = readFileInfo(context, uri)
            viewModel.onFileSelected(uri, name, size)
        }
    }

    val checkoutUrl = state.checkoutUrl
    val checkoutOpen = state.showCheckout && checkoutUrl != null

    // While the checkout overlay is open, back closes it instead of leaving the screen.
    BackHandler(enabled = checkoutOpen) { viewModel.onCheckoutDismiss() }

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Nova campanha") },
                    navigationIcon = {
                        IconButton(onClick = onBackClick) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
                )
            },
            containerColor = MaterialTheme.colorScheme.surface,
        ) { padding ->
            if (state.showSuccess) {
                SuccessContent(onBackClick = onBackClick, modifier = Modifier.padding(padding))
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                ) {
                    OutlinedTextField(
                        value = state.campaignName,
                        onValueChange = viewModel::onCampaignNameChange,
                        label = { Text("Nome da campanha") },
                        singleLine = true,
                        shape = InputShape,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    Spacer(Modifier.height(24.dp))

                    // ─── Valor ─────────────────────────────────────────────────
                    Text("Valor da campanha", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))

                    if (state.isLoadingTerms) {
                        Text(
                            "Carregando condições do contrato…",
                            color = UcomGray500,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Spacer(Modifier.height(8.dp))
                    }

                    // Two amounts per row; the one equal to the current budget is drawn filled. In a renewal the
                    // view model ignores these taps, so the preset amount stays selected.
                    state.quickAmounts.chunked(2).forEach { rowAmounts ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            rowAmounts.forEach { amount ->
                                UcomSecondaryButton(
                                    text = formatBrl(amount),
                                    onClick = { viewModel.onBudgetSelected(amount) },
                                    selected = state.budget.compareTo(amount) == 0,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    val (budgetField, onBudgetFieldChange) = rememberMaskedFieldValue(state.budgetText, viewModel::onBudgetTextChange)
                    OutlinedTextField(
                        value = budgetField,
                        onValueChange = onBudgetFieldChange,
                        label = { Text("Valor (R$)") },
                        enabled = !state.isRenewal,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        shape = InputShape,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(4.dp))
                    if (state.isRenewal) {
                        Text(
                            "Renovação: o valor fica travado no da contratação anterior.",
                            color = UcomGray500,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    } else {
                        Text(
                            "Mínimo da primeira contratação: ${formatBrl(state.minAmount)}",
                            color = UcomGray500,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(
                        "${state.blockCount} bloco(s)",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "${formatBrl(state.pricePerBlock)} por bloco",
                        color = UcomGray500,
                        style = MaterialTheme.typography.bodySmall,
                    )

                    Spacer(Modifier.height(24.dp))

                    // ─── Imagem ────────────────────────────────────────────────
                    Text("Imagem da propaganda", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    val fileName = state.fileName
                    if (fileName != null) {
                        CompositionLocalProvider(LocalContentColor provides UcomBlack) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(UcomGray100, CardShape)
                                    .padding(horizontal = 16.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Filled.Image, contentDescription = null, tint = UcomGray500)
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    Text(fileName, color = UcomBlack, style = MaterialTheme.typography.bodyMedium)
                                    state.fileSizeLabel?.let {
                                        Text(it, color = UcomGray500, style = MaterialTheme.typography.bodySmall)
                                    }
                                }
                                TextButton(onClick = viewModel::onFileRemoved) {
                                    Text("Remover", color = UcomRed)
                                }
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }
                    OutlinedButton(
                        onClick = { imagePicker.launch("image/*") },
                        shape = ButtonShape,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Selecionar imagem") }

                    Spacer(Modifier.height(24.dp))

                    OutlinedTextField(
                        value = state.landingUrl,
                        onValueChange = viewModel::onLandingUrlChange,
                        label = { Text("Link de destino (opcional)") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        shape = InputShape,
                        modifier = Modifier.fillMaxWidth(),
                    )

                    Spacer(Modifier.height(8.dp))
                    TextButton(onClick = onPreviewClick) { Text("Pré-visualizar") }

                    // ─── Pagamento pendente ────────────────────────────────────
                    if (state.paymentPending && !state.showCheckout) {
                        Spacer(Modifier.height(8.dp))
                        PendingPaymentCard(
                            enabled = !state.isPublishing,
                            onReopenCheckout = viewModel::onReopenCheckout,
                            onPaymentConfirmed = viewModel::onPaymentConfirmed,
                        )
                    }

                    state.errorMessage?.let { message ->
                        Spacer(Modifier.height(12.dp))
                        Text(message, color = UcomRed, style = MaterialTheme.typography.bodyMedium)
                    }

                    Spacer(Modifier.height(16.dp))
                    Button(
                        onClick = viewModel::onPublish,
                        enabled = !state.isPublishing,
                        shape = ButtonShape,
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                    ) {
                        if (state.isPublishing) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                strokeWidth = 2.dp,
                                color = LocalContentColor.current,
                            )
                            Spacer(Modifier.width(12.dp))
                        }
                        Text("Publicar e pagar")
                    }
                }
            }
        }

        if (checkoutOpen && checkoutUrl != null) {
            CheckoutOverlay(
                url = checkoutUrl,
                onClose = viewModel::onCheckoutDismiss,
                onPaid = viewModel::onPaymentConfirmed,
            )
        }
    }
}

/**
 * Display name and size of a picked file. Falls back to the last path segment and 0 bytes when
 * the provider does not report them.
 */
private fun readFileInfo(context: Context, uri: Uri): Pair<String, Long> {
    var name: String? = null
    var size = 0L
    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex)
            if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
        }
    }
    return (name ?: uri.lastPathSegment ?: "imagem") to size
}

@Composable
private fun PendingPaymentCard(
    enabled: Boolean,
    onReopenCheckout: () -> Unit,
    onPaymentConfirmed: () -> Unit,
) {
    CompositionLocalProvider(LocalContentColor provides UcomBlack) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(UcomGray100, CardShape)
                .padding(16.dp),
        ) {
            Text("Pagamento pendente", color = UcomBlack, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(
                "A campanha foi criada e aguarda o pagamento.",
                color = UcomGray500,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Button(
                    onClick = onReopenCheckout,
                    enabled = enabled,
                    shape = ButtonShape,
                    modifier = Modifier.weight(1f),
                ) { Text("Abrir pagamento") }
                OutlinedButton(
                    onClick = onPaymentConfirmed,
                    enabled = enabled,
                    shape = ButtonShape,
                    modifier = Modifier.weight(1f),
                ) { Text("Já paguei") }
            }
        }
    }
}

/**
 * Full-screen checkout drawn over the form. The Surface takes the touches, so the form below
 * cannot be tapped while it is open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CheckoutOverlay(url: String, onClose: () -> Unit, onPaid: () -> Unit) {
    val currentOnPaid by rememberUpdatedState(onPaid)
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxSize()) {
            TopAppBar(
                title = { Text("Pagamento") },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Filled.Close, contentDescription = "Fechar pagamento")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
            )
            AndroidView(
                modifier = Modifier.fillMaxWidth().weight(1f),
                factory = { ctx ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = object : WebViewClient() {
                            // One WebView per opening of the overlay, so a success redirect
                            // confirms the payment at most once per opening.
                            private var confirmed = false

                            private fun checkSuccess(url: String?): Boolean {
                                if (url == null || !PaymentUrlDetector.isSuccessRedirect(url)) return false
                                if (!confirmed) {
                                    confirmed = true
                                    currentOnPaid()
                                }
                                return true
                            }

                            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                                checkSuccess(request?.url?.toString())

                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                super.onPageStarted(view, url, favicon)
                                checkSuccess(url)
                            }
                        }
                        loadUrl(url)
                    }
                },
                onRelease = { it.destroy() },
            )
        }
    }
}

@Composable
private fun SuccessContent(onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = UcomGreen,
            modifier = Modifier.size(72.dp),
        )
        Spacer(Modifier.height(16.dp))
        Text(
            "Campanha publicada!",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Pagamento confirmado. Sua campanha já pode ser exibida.",
            color = UcomGray500,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = onBackClick,
            shape = ButtonShape,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Voltar") }
    }
}
