package com.alvanor.app.data.security

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.inject.Inject

/**
 * Senhas locais (modo offline): PBKDF2-HMAC-SHA256 com sal aleatório, ambos em Base64.
 */
class PasswordHasher @Inject constructor() {

    fun generateSalt(): String {
        val salt = ByteArray(SALT_BYTES)
        SecureRandom().nextBytes(salt)
        return Base64.getEncoder().encodeToString(salt)
    }

    fun hash(password: String, salt: String): String {
        val spec = PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(salt), ITERATIONS, KEY_BITS)
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        return Base64.getEncoder().encodeToString(key)
    }

    /** Comparação em tempo constante. */
    fun verify(password: String, salt: String, hash: String): Boolean =
        MessageDigest.isEqual(hash(password, salt).toByteArray(), hash.toByteArray())

    private companion object {
        const val SALT_BYTES = 16
        const val ITERATIONS = 10_000
        const val KEY_BITS = 256
    }
}
