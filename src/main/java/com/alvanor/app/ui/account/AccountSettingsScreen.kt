package com.alvanor.app.ui.account

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.alvanor.app.ui.components.rememberMaskedFieldValue
import com.alvanor.app.ui.theme.ButtonShape
import com.alvanor.app.ui.theme.CardShape
import com.alvanor.app.ui.theme.InputShape
import com.alvanor.app.ui.theme.UcomAmberBg
import com.alvanor.app.ui.theme.UcomAmberText
import com.alvanor.app.ui.theme.UcomGreenDark
import com.alvanor.app.ui.theme.UcomRed
import com.alvanor.app.util.BrValidators
import com.alvanor.app.util.resolveMediaUrl

/**
 * Minha conta: foto, dados do perfil (por papel) e troca de senha, cada parte com a sua mensagem.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSettingsScreen(
    onBackClick: () -> Unit,
    viewModel: AccountSettingsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // A cancelled pick returns null and changes nothing.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.onAvatarPicked(context, it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Minha conta") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        ) {
            // ─── Foto ───────────────────────────────────────────────────────
            val avatarUrl = resolveMediaUrl(state.avatarUrl)
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) {
                    if (avatarUrl != null) {
                        AsyncImage(
                            model = avatarUrl,
                            contentDescription = "Foto de perfil",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        Icon(Icons.Filled.Person, contentDescription = null, modifier = Modifier.size(48.dp))
                    }
                }
                Spacer(Modifier.height(12.dp))
                OutlinedButton(
                    onClick = { avatarPicker.launch("image/*") },
                    enabled = !state.isUploadingAvatar,
                    shape = ButtonShape,
                ) {
                    if (state.isUploadingAvatar) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Trocar foto")
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // ─── Dados ──────────────────────────────────────────────────────
            SectionTitle("Dados")
            FormField("Nome", state.name, viewModel::onNameChange)
            FormField("E-mail", state.email, viewModel::onEmailChange, keyboardType = KeyboardType.Email)

            if (state.isDriver) {
                FormField("CPF", BrValidators.formatCpf(state.cpf), viewModel::onCpfChange, keyboardType = KeyboardType.Number)
                FormField("Chave PIX", state.pixKey, viewModel::onPixKeyChange)
                if (state.pixMissing) {
                    Text(
                        "Cadastre sua chave PIX para receber.",
                        color = UcomAmberText,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(UcomAmberBg, CardShape)
                            .padding(12.dp),
                    )
                    Spacer(Modifier.height(12.dp))
                }
            }
            if (state.isCompany) {
                FormField("CNPJ", BrValidators.formatCnpj(state.cnpj), viewModel::onCnpjChange, keyboardType = KeyboardType.Number)
                FormField(
                    "CPF do responsável",
                    BrValidators.formatCpf(state.responsibleCpf),
                    viewModel::onResponsibleCpfChange,
                    keyboardType = KeyboardType.Number,
                )
            }

            state.profileError?.let {
                Text(it, color = UcomRed, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
            }
            if (state.saveSucceeded) {
                Text("Dados salvos.", color = UcomGreenDark, style = MaterialTheme.typography.bodyMedium)
                if (state.emailWillChange) {
                    Text(
                        "Confirme o novo e-mail pela mensagem que enviamos.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Spacer(Modifier.height(8.dp))
            }

            Button(
                onClick = viewModel::onSave,
                enabled = !state.isSaving,
                shape = ButtonShape,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                if (state.isSaving) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Salvar")
                }
            }

            Spacer(Modifier.height(32.dp))

            // ─── Senha ──────────────────────────────────────────────────────
            SectionTitle("Alterar senha")
            PasswordField("Senha atual", state.currentPassword, viewModel::onCurrentPasswordChange)
            PasswordField("Nova senha", state.newPassword, viewModel::onNewPasswordChange)
            PasswordField("Confirmar nova senha", state.confirmPassword, viewModel::onConfirmPasswordChange)

            state.passwordError?.let {
                Text(it, color = UcomRed, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
            }
            if (state.passwordChanged) {
                Text("Senha alterada.", color = UcomGreenDark, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(8.dp))
            }

            Button(
                onClick = viewModel::onChangePassword,
                enabled = !state.isChangingPassword,
                shape = ButtonShape,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                if (state.isChangingPassword) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Alterar senha")
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    val (field, onFieldChange) = rememberMaskedFieldValue(value, onValueChange)
    OutlinedTextField(
        value = field,
        onValueChange = onFieldChange,
        label = { Text(label) },
        singleLine = true,
        shape = InputShape,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun PasswordField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        shape = InputShape,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(12.dp))
}
