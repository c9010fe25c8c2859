/*
 * Returns an access token with its type, which defaults to Bearer.
 */
package io.zalnero.starter.auth.web.dto

data class LoginResponseDTO(
    val accessToken: String,

    val tokenType: String
) {
    constructor(accessToken: String) : this(accessToken, "Bearer")
}
