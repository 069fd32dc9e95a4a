package com.alvanor.app.domain.auth

/** O cadastro foi aceito, mas o e-mail [email] precisa ser confirmado antes do login. */
class EmailVerificationRequiredException(
    val email: String,
    message: String,
) : IllegalStateException(message)
