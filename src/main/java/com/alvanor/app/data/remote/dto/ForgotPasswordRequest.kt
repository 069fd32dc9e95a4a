package com.alvanor.app.data.remote.dto

data class ForgotPasswordRequest(
    val email: String,
)
