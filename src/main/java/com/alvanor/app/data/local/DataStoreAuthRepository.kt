/*
 * Implements authentication entirely on the device. User rows, with a salted password hash, live
 * in Room, and only the logged-in user's id is kept in a Preferences DataStore. currentUser
 * follows that DataStore key and loads the matching row, so register and login sign a user in just
 * by writing the id through persistSession, and logout signs out by removing it. Profile and
 * password edits go straight to the Room row. Google login and avatar upload always fail, and the
 * two recovery calls always succeed with a fixed offline message.
 */
package com.alvanor.app.data.local

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.alvanor.app.data.local.dao.NotificationDao
import com.alvanor.app.data.local.dao.UserDao
import com.alvanor.app.data.local.entity.NotificationEntity
import com.alvanor.app.data.local.entity.UserEntity
import com.alvanor.app.data.security.PasswordHasher
import com.alvanor.app.domain.model.BusinessSegment
import com.alvanor.app.domain.model.User
import com.alvanor.app.domain.model.UserRole
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.RegistrationData
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDateTime
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * A top-level delegate gives one DataStore instance per process for this file name; creating a
 * second instance for the same file would conflict.
 */
private val Context.sessionDataStore by preferencesDataStore(name = "ucom_session")

/**
 * UserRole.valueOf and BusinessSegment.valueOf throw if the stored text is not an exact enum name;
 * register stores .name, so rows it writes round-trip.
 */
private fun UserEntity.toDomain() = User(
    id = id,
    name = name,
    email = email,
    avatarUrl = avatarUrl,
    role = UserRole.valueOf(role),
    phone = phone,
    cpf = cpf,
    city = city,
    pixKey = pixKey,
    cnpj = cnpj,
    responsibleCpf = responsibleCpf,
    companyName = companyName,
    segment = segment?.let { BusinessSegment.valueOf(it) }
)

@Singleton
class DataStoreAuthRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userDao: UserDao,
    private val notificationDao: NotificationDao,
    private val passwordHasher: PasswordHasher
) : AuthRepository {

    // SupervisorJob keeps one failed launch, such as a logout edit, from cancelling the scope that
    // also keeps currentUser collecting.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // A read failure of the session store is treated as "no session".
    override val currentUser: StateFlow<User?> = context.sessionDataStore.data
        .catch { emit(emptyPreferences()) }
        .map { prefs ->
            val id = prefs[Keys.LOGGED_IN_USER_ID] ?: return@map null
            // This runs only when the DataStore emits, not when the user row changes, so
            // updateProfile and changePassword leave the cached User as it was read at login. With
            // SharingStarted.Eagerly the value starts as null until the first read finishes.
            userDao.getById(id)?.toDomain()
        }
        .stateIn(scope, SharingStarted.Eagerly, null)

    override suspend fun register(data: RegistrationData): Result<User> {
        val trimmedEmail = data.email.trim().lowercase()
        if (userDao.emailExists(trimmedEmail)) {
            return Result.failure(IllegalStateException("Este e-mail já está cadastrado."))
        }
        val salt = passwordHasher.generateSalt()
        val hash = passwordHasher.hash(data.password, salt)
        val userId = UUID.randomUUID().toString()
        val user = UserEntity(
            id = userId,
            role = data.role.name,
            name = data.name.trim(),
            email = trimmedEmail,
            passwordHash = hash,
            passwordSalt = salt,
            phone = data.phone.trim(),
            cpf = data.cpf?.trim(),
            city = data.city?.trim(),
            pixKey = data.pixKey?.trim(),
            cnpj = data.cnpj?.trim(),
            responsibleCpf = data.responsibleCpf?.trim(),
            companyName = data.companyName?.trim(),
            segment = data.segment?.name,
            createdAt = System.currentTimeMillis()
        )
        userDao.insert(user)
        notificationDao.insert(
            NotificationEntity(
                id = UUID.randomUUID().toString(),
                ownerUserId = user.id,
                type = "SISTEMA",
                title = "Bem-vindo ao Ucom!",
                message = when (data.role) {
                    // Only EMPRESA gets the company text; any other role gets the driver message.
                    UserRole.EMPRESA ->
                        "Sua conta de empresa foi criada. Crie sua primeira campanha na aba Campanhas."
                    else ->
                        "Sua conta de motorista foi criada. Toque em \"Iniciar exibição de anúncios\" para começar a ganhar."
                },
                timestamp = LocalDateTime.now().toString(),
                read = false
            )
        )
        // The session is written after both inserts, so when currentUser reacts to the new id, the
        // user row already exists.
        persistSession(user.id)
        return Result.success(user.toDomain())
    }

    override suspend fun login(email: String, password: String): Result<User> {
        val normalized = email.trim().lowercase()
        val user = userDao.getByEmail(normalized)
            ?: return Result.failure(IllegalStateException("E-mail não cadastrado."))
        val ok = passwordHasher.verify(password, user.passwordSalt, user.passwordHash)
        if (!ok) {
            return Result.failure(IllegalStateException("Senha incorreta."))
        }
        persistSession(user.id)
        return Result.success(user.toDomain())
    }

    override fun logout() {
        // The call is not suspending and returns before the edit finishes, so currentUser may
        // still hold the user right after it returns.
        scope.launch {
            context.sessionDataStore.edit { it.remove(Keys.LOGGED_IN_USER_ID) }
        }
    }

    override suspend fun refreshProfile(): Result<User> {
        // Returns the cached snapshot without reading Room, so it does not reflect later profile
        // edits.
        val user = currentUser.value ?: return Result.failure(IllegalStateException("Sem sessão."))
        return Result.success(user)
    }


    // The token is not used; this always returns a failure.
    override suspend fun loginWithGoogle(idToken: String): Result<User> {
        return Result.failure(
            IllegalStateException("Login com Google exige o backend (configure API_BASE_URL).")
        )
    }

    override suspend fun updateProfile(
        name: String?,
        email: String?,
        avatarUrl: String?,
        cpf: String?,
        pixKey: String?,
        cnpj: String?,
        responsibleCpf: String?
    ): Result<User> {
        val id = currentUser.value?.id ?: return Result.failure(IllegalStateException("Sem sessão."))
        val user = userDao.getById(id) ?: return Result.failure(IllegalStateException("Sem sessão."))
        // A null argument keeps the stored value, while a non-null one is trimmed and replaces it,
        // even when empty. For example, name = " Ana " with all others null gives the name "Ana"
        // and leaves everything else unchanged. The duplicate check is skipped when the new email
        // equals the current one.
        val newEmail = email?.trim()?.lowercase()
        if (newEmail != null && newEmail != user.email && userDao.emailExists(newEmail)) {
            return Result.failure(IllegalStateException("E-mail já cadastrado em outra conta."))
        }
        // Copying the fresh Room row instead of the cached User keeps the hash, salt, role and
        // other fields that this method does not edit.
        val updated = user.copy(
            name = name?.trim() ?: user.name,
            email = newEmail ?: user.email,
            avatarUrl = avatarUrl ?: user.avatarUrl,
            cpf = cpf?.trim() ?: user.cpf,
            pixKey = pixKey?.trim() ?: user.pixKey,
            cnpj = cnpj?.trim() ?: user.cnpj,
            responsibleCpf = responsibleCpf?.trim() ?: user.responsibleCpf
        )
        userDao.update(updated)
        return Result.success(updated.toDomain())
    }

    override suspend fun uploadAvatar(context: Context, uri: Uri): Result<String> {
        return Result.failure(
            IllegalStateException("Foto de perfil exige o backend (configure API_BASE_URL).")
        )
    }

    override suspend fun changePassword(currentPassword: String, newPassword: String): Result<String> {
        val id = currentUser.value?.id ?: return Result.failure(IllegalStateException("Sem sessão."))
        val user = userDao.getById(id) ?: return Result.failure(IllegalStateException("Sem sessão."))
        val ok = passwordHasher.verify(currentPassword, user.passwordSalt, user.passwordHash)
        if (!ok) return Result.failure(IllegalStateException("Senha atual incorreta."))
        // The current password is checked first, so a wrong current password is reported even if
        // the new one is too short. "12345" is rejected and "123456" passes.
        if (newPassword.length < 6) return Result.failure(IllegalStateException("A nova senha deve ter ao menos 6 caracteres."))
        // Each change gets a fresh salt, stored together with the new hash.
        val salt = passwordHasher.generateSalt()
        val hash = passwordHasher.hash(newPassword, salt)
        userDao.update(user.copy(passwordHash = hash, passwordSalt = salt))
        return Result.success("Senha alterada com sucesso.")
    }

    // Both recovery calls ignore the email and always return success.
    override suspend fun forgotPassword(email: String): Result<String> =
        Result.success("Modo offline: recuperação de senha exige o backend em produção.")

    override suspend fun resendVerification(email: String): Result<String> =
        Result.success("Modo offline: confirme o e-mail pelo servidor em produção.")

    private suspend fun persistSession(userId: String) {
        // Writing this key makes currentUser re-run its lookup and emit the user.
        context.sessionDataStore.edit { it[Keys.LOGGED_IN_USER_ID] = userId }
    }

    private object Keys {
        /**
         * This is the name stored on disk; renaming it would drop every saved session.
         */
        val LOGGED_IN_USER_ID = stringPreferencesKey("logged_in_user_id")
    }
}
