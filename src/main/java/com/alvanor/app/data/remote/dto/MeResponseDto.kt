/*
 * Wraps a single AppUserDto, which is never null, as the reply's only field.
 */
package com.alvanor.app.data.remote.dto

data class MeResponseDto(
    val user: AppUserDto
)
