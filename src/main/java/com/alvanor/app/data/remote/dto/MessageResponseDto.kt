package com.alvanor.app.data.remote.dto

data class MessageResponseDto(
    val message: String,
)
