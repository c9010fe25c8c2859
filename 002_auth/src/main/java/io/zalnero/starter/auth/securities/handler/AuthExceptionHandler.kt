/*
 * Serves Spring Security as both the authentication entry point and the access-denied handler, so
 * requests that fail authentication and requests that lack rights both arrive here. Each path logs
 * the exception message and passes the exception to the handlerExceptionResolver bean. That bean
 * lets the application's regular MVC exception handling write the response in place of Spring
 * Security's default error output.
 */
package io.zalnero.starter.auth.securities.handler

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.security.access.AccessDeniedException
import org.springframework.security.core.AuthenticationException
import org.springframework.security.web.AuthenticationEntryPoint
import org.springframework.security.web.access.AccessDeniedHandler
import org.springframework.stereotype.Component
import org.springframework.web.servlet.HandlerExceptionResolver

/**
 * Handles 401 (Unauthorized) & 403 (AccessDenied) errors.
 */
@Component
class AuthExceptionHandler @Autowired constructor(
    /**
     * @param resolver Default HandlerExceptionResolver that writes the exception to the response.
     */
    @Qualifier("handlerExceptionResolver") private val resolver: HandlerExceptionResolver
) : AuthenticationEntryPoint, AccessDeniedHandler {

    companion object {
        private val LOG = LoggerFactory.getLogger(AuthExceptionHandler::class.java)
    }

    override fun commence(
        request: HttpServletRequest?,
        response: HttpServletResponse?,
        authException: AuthenticationException
    ) {
        LOG.error("Responding with unauthorized error. Message - {}", authException.message)
        // The handler argument is null because this runs in the security filter chain before any
        // controller is chosen. The !! assertions throw NullPointerException if a null request or
        // response is ever passed in.
        resolver.resolveException(request!!, response!!, null, authException)
    }

    override fun handle(
        request: HttpServletRequest?,
        response: HttpServletResponse?,
        accessDeniedException: AccessDeniedException
    ) {
        LOG.error("Responding with access denied error. Message - {}", accessDeniedException.message)
        resolver.resolveException(request!!, response!!, null, accessDeniedException)
    }

}
