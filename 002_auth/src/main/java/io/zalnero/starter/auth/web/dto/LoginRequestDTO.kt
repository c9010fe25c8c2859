/*
 * Carries login credentials, which bean validation checks for a 1–50 character username and a
 * 4–100 character password, plus a remember-me flag.
 */
package io.zalnero.starter.auth.web.dto

import javax.validation.constraints.NotNull
import javax.validation.constraints.Size

data class LoginRequestDTO(
    @NotNull
    @Size(min = 1, max = 50)
    val username: String,

    @NotNull
    @Size(min = 4, max = 100)
    val password: String,

    val rememberMe: Boolean
)
