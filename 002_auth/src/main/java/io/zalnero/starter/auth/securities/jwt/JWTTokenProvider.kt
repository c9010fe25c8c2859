package io.zalnero.starter.auth.securities.jwt

import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.io.Decoders
import io.jsonwebtoken.security.Keys
import java.util.Date
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Value
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.Authentication
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.stereotype.Component

/**
 * Creates the signed JWT handed out at login, and reads it back.
 */
@Component
class JWTTokenProvider(
    @Value("\${zalnero.jwt.secret}") secret: String,
    @Value("\${zalnero.jwt.token-validity-in-seconds}") private val tokenValidityInSeconds: Long,
    @Value("\${zalnero.jwt.token-validity-in-seconds-for-remember-me}") private val rememberMeValidityInSeconds: Long,
) {

    companion object {
        private const val AUTHORITIES_KEY = "auth"
    }

    private val log = LoggerFactory.getLogger(JWTTokenProvider::class.java)

    private val key = Keys.hmacShaKeyFor(Decoders.BASE64.decode(secret))

    private val parser = Jwts.parserBuilder().setSigningKey(key).build()

    /**
     * @param authentication the authenticated user, whose name becomes the subject.
     * @param rememberMe whether the token gets the longer lifetime.
     * @return the signed token.
     */
    fun createToken(authentication: Authentication, rememberMe: Boolean): String {
        val validity = if (rememberMe) rememberMeValidityInSeconds else tokenValidityInSeconds
        return Jwts.builder()
            .setSubject(authentication.name)
            .claim(AUTHORITIES_KEY, authentication.authorities.map { it.authority })
            .setExpiration(Date(System.currentTimeMillis() + validity * 1000))
            .signWith(key, SignatureAlgorithm.HS512)
            .compact()
    }

    /**
     * @param token a token from the `Authorization` header.
     * @return the authentication the token stands for, or null when it is not signed with our key or has expired.
     */
    fun getAuthentication(token: String): Authentication? {
        try {
            val claims = parser.parseClaimsJws(token).body
            val authorities = (claims[AUTHORITIES_KEY] as List<*>).map { SimpleGrantedAuthority(it.toString()) }
            return UsernamePasswordAuthenticationToken(claims.subject, token, authorities)
        } catch (e: JwtException) {
            log.info("Invalid JWT token: {}", e.message)
        } catch (e: IllegalArgumentException) {
            log.info("Invalid JWT token: {}", e.message)
        }
        return null
    }
}
