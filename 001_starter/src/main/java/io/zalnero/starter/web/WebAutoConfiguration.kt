/*
 * Pulls the web configuration, and with it the fallback exception handler, into the context.
 */
package io.zalnero.starter.web

import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration(proxyBeanMethods = false)
@Import(
    WebConfiguration::class,
)
open class WebAutoConfiguration
