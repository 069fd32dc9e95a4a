/*
 * Carries both the current password and the new one for a change request.
 */
package com.alvanor.app.data.remote.dto

data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String
)
