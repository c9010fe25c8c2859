/*
 * Input for a password reset: the account's email, which must be non-blank.
 */
package io.zalnero.starter.auth.services.dto

import javax.validation.constraints.NotBlank

data class ResetPasswordRequestDTO(
    @get:NotBlank
    val email: String
)
