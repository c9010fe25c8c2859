/*
 * Checks the two auto-configurations together in a bare application context: a blank app name must
 * make startup fail, and the default exception handler must exist with its 409 and 403 answers
 * unless the program supplies its own controller advice. Each test derives its runs from the same
 * shared runner.
 */
package io.zalnero.starter

import io.zalnero.starter.app.AppAutoConfiguration
import io.zalnero.starter.web.WebAutoConfiguration
import io.zalnero.starter.web.exception.DataNotUniqueException
import io.zalnero.starter.web.exception.DefaultExceptionHandler
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.boot.autoconfigure.AutoConfigurations
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.security.access.AccessDeniedException
import org.springframework.web.bind.annotation.ControllerAdvice

class StarterAutoConfigurationTest {

    private val runner = ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(AppAutoConfiguration::class.java, WebAutoConfiguration::class.java))

    @Test
    fun `a blank app name stops the start`() {
        // The value is a single space, so the check is on a blank name rather than a missing or
        // empty one.
        runner.withPropertyValues("zalnero.app.name= ").run {
            assertThat(it).hasFailed()
            // The failure's stack trace must name the offending property.
            assertThat(it.startupFailure).hasStackTraceContaining("zalnero.app.name")
        }
    }

    @Test
    fun `the default handler answers 409 and 403, and is not made beside an advice of the program's own`() {
        runner.run {
            val handler = it.getBean(DefaultExceptionHandler::class.java)
            assertThat(handler.handleNotUnique(DataNotUniqueException("taken")).statusCodeValue).isEqualTo(409)
            assertThat(handler.handleAccessDenied(AccessDeniedException("denied")).statusCodeValue).isEqualTo(403)
        }
        // withUserConfiguration returns a new runner, so OwnAdvice takes part only in this second
        // run and not in the first.
        runner.withUserConfiguration(OwnAdvice::class.java).run {
            assertThat(it).doesNotHaveBean(DefaultExceptionHandler::class.java)
        }
    }

    @ControllerAdvice
    class OwnAdvice
}
