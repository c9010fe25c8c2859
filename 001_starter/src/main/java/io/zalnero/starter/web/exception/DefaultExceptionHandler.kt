/*
 * Turns exceptions from web controllers into error responses. Each handler picks an HTTP status
 * and passes it, with the exception's message, to respond. respond logs at debug level and wraps
 * both in a three-key map body.
 */
package io.zalnero.starter.web.exception

import org.slf4j.LoggerFactory
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.security.access.AccessDeniedException
import org.springframework.security.core.AuthenticationException
import org.springframework.web.bind.MethodArgumentNotValidException
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice

/**
 * Answers the exceptions of the web layer with their status and a JSON body that says why.
 * WebConfiguration makes one when the program has no `@ControllerAdvice` of its own.
 */
@RestControllerAdvice
abstract class DefaultExceptionHandler {

    private val log = LoggerFactory.getLogger(DefaultExceptionHandler::class.java)

    @ExceptionHandler(DataNotFoundException::class)
    fun handleNotFound(e: DataNotFoundException) = respond(HttpStatus.NOT_FOUND, e.message)

    @ExceptionHandler(DataNotUniqueException::class)
    fun handleNotUnique(e: DataNotUniqueException) = respond(HttpStatus.CONFLICT, e.message)

    /**
     * Each field error becomes "field: message", and the errors are joined with ", ". Two errors
     * give, for example, "name: must not be blank, email: must be a well-formed email address".
     */
    @ExceptionHandler(MethodArgumentNotValidException::class)
    fun handleInvalid(e: MethodArgumentNotValidException) =
        respond(HttpStatus.BAD_REQUEST, e.bindingResult.fieldErrors.joinToString { "${it.field}: ${it.defaultMessage}" })

    @ExceptionHandler(AuthenticationException::class)
    fun handleUnauthorized(e: AuthenticationException) = respond(HttpStatus.UNAUTHORIZED, e.message)

    @ExceptionHandler(AccessDeniedException::class)
    fun handleAccessDenied(e: AccessDeniedException) = respond(HttpStatus.FORBIDDEN, e.message)

    /**
     * For 404 the body holds status 404, error "Not Found" and the message, which stays null when
     * the exception has none.
     */
    private fun respond(status: HttpStatus, message: String?): ResponseEntity<Map<String, Any?>> {
        log.debug("Responding {}: {}", status.value(), message)
        return ResponseEntity.status(status)
            .body(mapOf("status" to status.value(), "error" to status.reasonPhrase, "message" to message))
    }
}
