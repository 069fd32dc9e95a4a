package com.alvanor.app.data.remote.dto

data class ResendVerificationRequest(
    val email: String,
)
