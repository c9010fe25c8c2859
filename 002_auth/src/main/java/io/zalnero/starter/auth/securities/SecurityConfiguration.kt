/*
 * Defines the password encoder and the one HTTP filter chain. Requests carry no session, a listed
 * set of paths is open, and all others need an authentication that JWTFilter sets from the bearer
 * token. AuthExceptionHandler answers both a missing authentication and a refused access.
 */
package io.zalnero.starter.auth.securities

import io.zalnero.starter.auth.securities.handler.AuthExceptionHandler
import io.zalnero.starter.auth.securities.jwt.JWTFilter
import io.zalnero.starter.auth.securities.jwt.JWTTokenProvider
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.http.SessionCreationPolicy
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter

/**
 * Stateless security over bearer tokens: login and the OpenAPI docs are open, everything else needs a token.
 * The user source of the global authentication manager is the one `UserDetailsService` bean, EntityUserDetailsService.
 */
@Configuration
class SecurityConfiguration(
    private val authExceptionHandler: AuthExceptionHandler,
    private val jwtTokenProvider: JWTTokenProvider,
) {

    @Bean
    fun passwordEncoder(): PasswordEncoder = BCryptPasswordEncoder()

    @Bean
    fun securityFilterChain(http: HttpSecurity): SecurityFilterChain {
        // CSRF protection is off since the token travels in the Authorization header, not in a
        // cookie the browser sends on its own.
        http.csrf().disable()
            .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
            .and()
            .exceptionHandling()
            .authenticationEntryPoint(authExceptionHandler)
            .accessDeniedHandler(authExceptionHandler)
            .and()
            .authorizeRequests()
            .antMatchers("/login", "/login/sample-password", "/v3/api-docs/**", "/swagger-ui/**", "/swagger-ui.html")
            .permitAll()
            .anyRequest().authenticated()
            .and()
            .addFilterBefore(JWTFilter(jwtTokenProvider), UsernamePasswordAuthenticationFilter::class.java)
        return http.build()
    }
}
