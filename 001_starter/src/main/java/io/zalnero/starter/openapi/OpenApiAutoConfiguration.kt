/*
 * Imports the OpenAPI document setup. It is ordered after the application auto-configuration,
 * whose properties bean that setup injects.
 */
package io.zalnero.starter.openapi

import io.zalnero.starter.app.AppAutoConfiguration
import org.springframework.boot.autoconfigure.AutoConfigureAfter
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration(proxyBeanMethods = false)
@AutoConfigureAfter(
    AppAutoConfiguration::class,
)
@Import(
    OpenApiConfiguration::class,
)
open class OpenApiAutoConfiguration
