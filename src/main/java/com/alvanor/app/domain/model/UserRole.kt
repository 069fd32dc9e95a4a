/*
 * The three fixed roles an account can hold, stored in User.role.
 */
package com.alvanor.app.domain.model

enum class UserRole { MOTORISTA, EMPRESA, ADMIN }
