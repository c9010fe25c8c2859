/*
 * Issues a JWT for a username and password, and separately returns the encoded form of a plain
 * password. Login hands the credentials to the authentication manager and passes the resulting
 * Authentication to the token provider. It then stores that Authentication in the current thread's
 * security context. The same token is returned both in the response body and as a Bearer
 * Authorization header.
 */
package io.zalnero.starter.auth.web.controllers

import io.zalnero.starter.auth.securities.jwt.JWTTokenProvider
import io.zalnero.starter.auth.services.UserService
import io.zalnero.starter.auth.web.dto.LoginRequestDTO
import io.zalnero.starter.auth.web.dto.LoginResponseDTO
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
class AuthController(
    private val authenticationManagerBuilder: AuthenticationManagerBuilder,
    private val jwtTokenProvider: JWTTokenProvider,
    private val passwordEncoder: PasswordEncoder,
    private val userService: UserService
) {

    @PostMapping("/login")
    fun login(@RequestBody loginRequestDTO: LoginRequestDTO): ResponseEntity<LoginResponseDTO> {
        val authenticationToken =
            UsernamePasswordAuthenticationToken(loginRequestDTO.username, loginRequestDTO.password)

        // authenticate throws an AuthenticationException on bad credentials, so on failure no
        // token is created and the security context is left untouched.
        val authentication = authenticationManagerBuilder.getObject().authenticate(authenticationToken)

        // rememberMe is handed to the provider unchanged; what it alters in the token is decided
        // there.
        val jwt = jwtTokenProvider.createToken(authentication, loginRequestDTO.rememberMe)

        val context = SecurityContextHolder.getContext()
        context.authentication = authentication
        val httpHeaders = HttpHeaders()
        // The header value has the form "Bearer <token>" and carries the same token as the body
        // field.
        httpHeaders.add("Authorization", "Bearer $jwt")

        return ResponseEntity(LoginResponseDTO(jwt), httpHeaders, HttpStatus.OK)
    }

    @GetMapping("/login/sample-password")
    fun generateSamplePassword(@RequestParam plainPassword: String?): String? {
        return passwordEncoder.encode(plainPassword)
    }

}
