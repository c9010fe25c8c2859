/*
 * Starts the auth service as a Spring Boot application scanning from this package.
 */
package io.zalnero.starter.auth

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class AuthApplication

fun main(args: Array<String>) {
    runApplication<AuthApplication>(*args)
}
