package com.alvanor.app.ui.login

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvanor.app.auth.GoogleSignInHelper
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.ui.theme.ButtonShape
import com.alvanor.app.ui.theme.InputShape
import com.alvanor.app.ui.theme.UcomGoogleBlue
import com.alvanor.app.ui.theme.UcomGoogleGreen
import com.alvanor.app.ui.theme.UcomGoogleRed
import com.alvanor.app.ui.theme.UcomGoogleYellow
import com.alvanor.app.ui.theme.UcomGreenDark
import com.alvanor.app.ui.theme.UcomRed

@Composable
fun LoginScreen(
    onLoggedIn: (User) -> Unit,
    onRegister: (UserRole) -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val activity = LocalContext.current as? Activity

    LaunchedEffect(state.loggedInUser) { state.loggedInUser?.let(onLoggedIn) }

    // Google Sign-In answers with the signed-in account; its ID token goes to the backend.
    val googleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        GoogleSignInHelper.handleResult(result.data)
            .onSuccess(viewModel::onGoogleIdToken)
            .onFailure { viewModel.onGoogleError("Login com Google cancelado ou indisponível.") }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        Spacer(Modifier.height(32.dp))
        Text("Entrar", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = state.email,
            onValueChange = viewModel::onEmailChange,
            label = { Text("E-mail") },
            singleLine = true,
            shape = InputShape,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = state.password,
            onValueChange = viewModel::onPasswordChange,
            label = { Text("Senha") },
            singleLine = true,
            shape = InputShape,
            visualTransformation = if (state.passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = viewModel::onTogglePasswordVisibility) {
                    Icon(
                        if (state.passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = if (state.passwordVisible) "Ocultar senha" else "Mostrar senha",
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        TextButton(onClick = viewModel::onForgotPassword, enabled = !state.isSendingReset) {
            Text("Esqueci minha senha")
        }
        state.resetMessage?.let { Text(it, style = MaterialTheme.typography.bodySmall) }

        state.error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = UcomRed, style = MaterialTheme.typography.bodyMedium)
        }
        if (state.showResendVerification) {
            TextButton(onClick = viewModel::onResendVerification, enabled = !state.isResending) {
                Text("Reenviar e-mail de confirmação")
            }
        }
        state.resendMessage?.let { Text(it, color = UcomGreenDark, style = MaterialTheme.typography.bodySmall) }

        Spacer(Modifier.height(16.dp))
        Button(
            onClick = viewModel::onLogin,
            enabled = !state.isLoading,
            shape = ButtonShape,
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) {
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text("Entrar")
            }
        }
        Spacer(Modifier.height(12.dp))
        OutlinedButton(
            onClick = {
                val client = activity?.let(GoogleSignInHelper::getClient)
                if (client == null) viewModel.onGoogleError("Login com Google indisponível.")
                else googleLauncher.launch(client.signInIntent)
            },
            enabled = !state.isLoading,
            shape = ButtonShape,
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) {
            GoogleMark()
            Spacer(Modifier.width(12.dp))
            Text("Entrar com Google")
        }

        Spacer(Modifier.height(32.dp))
        Text("Ainda não tem conta?", fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            FilterChip(
                selected = state.selectedRole == UserRole.MOTORISTA,
                onClick = { viewModel.onRoleSelected(UserRole.MOTORISTA) },
                label = { Text("Motorista") },
            )
            FilterChip(
                selected = state.selectedRole == UserRole.EMPRESA,
                onClick = { viewModel.onRoleSelected(UserRole.EMPRESA) },
                label = { Text("Empresa") },
            )
        }
        TextButton(onClick = { onRegister(state.selectedRole) }) { Text("Criar conta") }
    }
}

/** The four-colour ring of the Google button. */
@Composable
private fun GoogleMark() {
    Canvas(Modifier.size(20.dp)) {
        val stroke = Stroke(width = size.minDimension / 4)
        val inset = stroke.width / 2
        val arcSize = Size(size.width - stroke.width, size.height - stroke.width)
        listOf(UcomGoogleRed, UcomGoogleYellow, UcomGoogleGreen, UcomGoogleBlue).forEachIndexed { i, color ->
            drawArc(color, startAngle = 180f + i * 90f, sweepAngle = 90f, useCenter = false,
                topLeft = Offset(inset, inset), size = arcSize, style = stroke)
        }
    }
}
