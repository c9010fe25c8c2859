/*
 * Imports the application settings configuration as a configuration without bean-method proxying.
 */
package io.zalnero.starter.app

import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

@Configuration(proxyBeanMethods = false)
@Import(
    AppConfiguration::class,
)
open class AppAutoConfiguration
