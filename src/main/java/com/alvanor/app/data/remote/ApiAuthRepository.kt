/*
 * Implements the app's authentication repository over a remote API, keeping the signed-in user in
 * a state flow and the session token in the token store. Most operations run their request on the
 * IO dispatcher inside runCatching. On success they save any returned token and publish the mapped
 * user to currentUser, and on failure they pass through mapError so HTTP errors become readable
 * messages. Construction starts a background restore of a stored session, and logout clears it in
 * the same scope.
 */
package com.alvanor.app.data.remote

import android.content.Context
import android.net.Uri
import com.alvanor.app.data.remote.dto.AppGoogleLoginRequest
import com.alvanor.app.data.remote.dto.AppLoginRequest
import com.alvanor.app.data.remote.dto.AppRegisterRequest
import com.alvanor.app.data.remote.dto.ChangePasswordRequest
import com.alvanor.app.data.remote.dto.ForgotPasswordRequest
import com.alvanor.app.data.remote.dto.ResendVerificationRequest
import com.alvanor.app.data.remote.dto.UpdateProfileRequest
import com.alvanor.app.domain.auth.EmailVerificationRequiredException
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.RegistrationData
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

@Singleton
class ApiAuthRepository @Inject constructor(
    private val api: UcomApi,
    private val tokenStore: TokenStore
) : AuthRepository {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later restore or logout
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Null means nobody is signed in. Only this class writes it, and callers observe the read-only
     * view below.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    init {
        // The restore runs asynchronously, so currentUser can read null briefly after construction
        // even when a token is stored.
        scope.launch { restoreSession() }
    }

    // Restaura sessão persistida.
    private suspend fun restoreSession() {
        val token = tokenStore.token()
        if (token.isNullOrBlank()) return
        // Only a refused token (HTTP 401) clears it and signs the user out; a network or server
        // failure keeps it for the next start.
        runCatching { _currentUser.value = api.me().user.toDomain() }
            .onFailure {
                if (it is HttpException && it.code() == 401) {
                    tokenStore.clear()
                    _currentUser.value = null
                }
            }
    }

    /**
     * Any role other than EMPRESA is sent as "MOTORISTA".
     */
    override suspend fun register(data: RegistrationData): Result<User> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = api.register(
                    AppRegisterRequest(
                        role = if (data.role == UserRole.EMPRESA) "EMPRESA" else "MOTORISTA",
                        name = data.name,
                        email = data.email,
                        password = data.password,
                        phone = data.phone,
                        cpf = data.cpf,
                        city = data.city,
                        pixKey = data.pixKey,
                        cnpj = data.cnpj,
                        responsibleCpf = data.responsibleCpf,
                        companyName = data.companyName,
                        segment = data.segment?.name
                    )
                )
                // No token is saved and no user is published here. The exception is not an
                // HttpException, so mapError passes it through unchanged and the caller can match
                // its type and use the trimmed email.
                if (response.requiresEmailVerification) {
                    throw EmailVerificationRequiredException(
                        email = data.email.trim(),
                        message = response.message ?: "Confirme seu e-mail antes de fazer login."
                    )
                }
                // A reply without token or user fails with IllegalStateException. The token is
                // persisted before the user is published.
                val token = response.token ?: error("Resposta de cadastro inválida.")
                val userDto = response.user ?: error("Resposta de cadastro inválida.")
                tokenStore.saveToken(token)
                userDto.toDomain().also { _currentUser.value = it }
            }.mapError()
        }

    override suspend fun login(email: String, password: String): Result<User> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The email is trimmed but the password is sent exactly as typed.
                val response = api.login(AppLoginRequest(email.trim(), password))
                val token = response.token ?: error("Resposta de login inválida.")
                val userDto = response.user ?: error("Resposta de login inválida.")
                tokenStore.saveToken(token)
                userDto.toDomain().also { _currentUser.value = it }
            }.mapError()
        }

    override suspend fun loginWithGoogle(idToken: String): Result<User> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = api.googleLogin(AppGoogleLoginRequest(idToken))
                val token = response.token ?: error("Resposta de login Google inválida.")
                val userDto = response.user ?: error("Resposta de login Google inválida.")
                tokenStore.saveToken(token)
                userDto.toDomain().also { _currentUser.value = it }
            }.mapError()
        }

    /**
     * The result is the server's message text, and no session state changes.
     */
    override suspend fun resendVerification(email: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                api.resendVerification(ResendVerificationRequest(email.trim())).message
            }.mapError()
        }

    /**
     * This is fire-and-forget, so it returns before the token is cleared, and currentUser may
     * still hold the old user right after the call.
     */
    override fun logout() {
        scope.launch {
            tokenStore.clear()
            _currentUser.value = null
        }
    }

    /**
     * Without mapError, an HTTP failure reaches the caller as the raw HttpException rather than a
     * readable message.
     */
    override suspend fun refreshProfile(): Result<User> = withContext(Dispatchers.IO) {
        runCatching {
            api.me().user.toDomain().also { _currentUser.value = it }
        }
    }

    /**
     * Each field is forwarded as given, and currentUser becomes whatever user the server returns.
     */
    override suspend fun updateProfile(
        name: String?,
        email: String?,
        avatarUrl: String?,
        cpf: String?,
        pixKey: String?,
        cnpj: String?,
        responsibleCpf: String?
    ): Result<User> = withContext(Dispatchers.IO) {
        runCatching {
            api.updateProfile(
                UpdateProfileRequest(
                    name = name,
                    email = email,
                    avatarUrl = avatarUrl,
                    cpf = cpf,
                    pixKey = pixKey,
                    cnpj = cnpj,
                    responsibleCpf = responsibleCpf
                )
            ).user.toDomain().also { _currentUser.value = it }
        }.mapError()
    }

    override suspend fun uploadAvatar(context: Context, uri: Uri): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val resolver = context.contentResolver
                // An unknown type defaults to image/jpeg. A type such as application/pdf then
                // fails the check with IllegalStateException.
                val mime = resolver.getType(uri) ?: "image/jpeg"
                check(mime.startsWith("image/")) { "Envie uma imagem JPG, PNG ou WEBP." }
                // The whole image is read into memory and the stream closed. A null stream from
                // the resolver becomes an error.
                val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: error("Não foi possível ler a imagem.")
                val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
                // The part name is "file" and the filename is always avatar.jpg, while the body
                // carries the detected MIME type.
                val file = MultipartBody.Part.createFormData("file", "avatar.jpg", body)
                // Only the uploaded image's URL is returned, and neither currentUser nor the
                // profile is changed here.
                api.uploadImage(file).url
            }.mapError()
        }

    override suspend fun changePassword(currentPassword: String, newPassword: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                api.changePassword(ChangePasswordRequest(currentPassword, newPassword)).message
            }.mapError()
        }

    override suspend fun forgotPassword(email: String): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            api.forgotPassword(ForgotPasswordRequest(email.trim())).message
        }.mapError()
    }

    // Converte erros HTTP em mensagens legíveis; demais falhas seguem inalteradas.
    private fun <T> Result<T>.mapError(): Result<T> {
        // A success, or a failure that is not HTTP, comes back as the same Result.
        val e = exceptionOrNull() ?: return this
        if (e is HttpException) {
            // Reading the error body consumes it, so it is read once and reused for the regex.
            val body = e.response()?.errorBody()?.string()
            val msg = body?.let {
                // This takes the first JSON "message" string value. For example, {"message":"Senha
                // fraca"} yields "Senha fraca", while an empty value does not match and falls to
                // the status-code table.
                Regex("\"message\"\\s*:\\s*\"([^\"]+)\"").find(it)?.groupValues?.getOrNull(1)
            } ?: when (e.code()) {
                401 -> "Credenciais inválidas."
                409 -> "E-mail já cadastrado."
                422 -> "Dados inválidos. Verifique CPF/CNPJ e senha."
                else -> "Erro no servidor (${e.code()})."
            }
            // The HttpException is replaced rather than wrapped, so callers see only the message
            // and not the status code.
            return Result.failure(IllegalStateException(msg))
        }
        return this
    }
}
