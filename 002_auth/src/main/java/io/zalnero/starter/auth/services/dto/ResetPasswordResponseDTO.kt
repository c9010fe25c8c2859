/*
 * Result of a password reset: the email, a token and its expiry, all as plain strings.
 */
package io.zalnero.starter.auth.services.dto

data class ResetPasswordResponseDTO(
    val email: String,
    val token: String,
    val expires: String
)
