/*
 * Supplies a fallback exception handler bean, built as an anonymous subclass of the handler type.
 */
package io.zalnero.starter.web

import io.zalnero.starter.web.exception.DefaultExceptionHandler
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.web.bind.annotation.ControllerAdvice

@Configuration(proxyBeanMethods = false)
open class WebConfiguration {

    /**
     * The handler is created only when no bean annotated with ControllerAdvice exists, so an
     * application's own advice replaces it.
     */
    @Bean
    @ConditionalOnMissingBean(annotation = [ControllerAdvice::class])
    open fun defaultExceptionHandler(): DefaultExceptionHandler? = object : DefaultExceptionHandler() {}
}
