package com.alvanor.app.data.remote.dto

data class AppLoginRequest(
    val email: String,
    val password: String,
)
