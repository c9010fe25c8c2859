package io.zalnero.starter.auth.securities.jwt

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.springframework.http.HttpHeaders
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.web.filter.OncePerRequestFilter

/**
 * Sets the authentication of a request from its `Authorization: Bearer` token; leaves it anonymous without a valid one.
 */
class JWTFilter(private val jwtTokenProvider: JWTTokenProvider) : OncePerRequestFilter() {

    override fun doFilterInternal(request: HttpServletRequest, response: HttpServletResponse, filterChain: FilterChain) {
        val token = request.getHeader(HttpHeaders.AUTHORIZATION)?.removePrefix("Bearer ")
        token?.let(jwtTokenProvider::getAuthentication)?.let { SecurityContextHolder.getContext().authentication = it }
        filterChain.doFilter(request, response)
    }
}
