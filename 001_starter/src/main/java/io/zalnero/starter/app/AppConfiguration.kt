/*
 * Registers the application properties class as a bean bound from configuration, so other
 * configuration classes can inject it.
 */
package io.zalnero.starter.app

import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(AppConfigurationProperties::class)
open class AppConfiguration
