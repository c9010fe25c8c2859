/*
 * Holds the application name and API version, bound from keys under the zalnero.app prefix and
 * checked as not blank.
 */
package io.zalnero.starter.app

import javax.validation.constraints.NotBlank
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding
import org.springframework.validation.annotation.Validated

/**
 * Constructor binding keeps the values immutable. A missing key falls back to its default, while a
 * key set to blank text fails validation at startup.
 */
@ConstructorBinding
@ConfigurationProperties(prefix = "zalnero.app")
@Validated
data class AppConfigurationProperties(
    @field:NotBlank
    val name: String = "ZalneRo Starter App",

    @field:NotBlank
    val apiVersion: String = "v1"
)
