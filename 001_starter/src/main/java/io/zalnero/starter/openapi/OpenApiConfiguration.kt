/*
 * Builds the OpenAPI document model, titled and versioned from the application properties, and
 * declares one HTTP bearer security scheme for JWTs. A customiser then attaches a requirement for
 * that same scheme to each read operation of every path, so both beans depend on one shared scheme
 * name. Either bean is skipped when the context already holds a bean of its type.
 */
package io.zalnero.starter.openapi

import io.zalnero.starter.app.AppConfigurationProperties
import io.swagger.v3.oas.models.Components
import io.swagger.v3.oas.models.OpenAPI
import io.swagger.v3.oas.models.info.Info
import io.swagger.v3.oas.models.security.SecurityRequirement
import io.swagger.v3.oas.models.security.SecurityScheme
import org.springdoc.core.customizers.OpenApiCustomiser
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
open class OpenApiConfiguration(
    private val appConfigurationProperties: AppConfigurationProperties,
) {

    companion object {
        /**
         * This is the key of the scheme in the components map and the name each operation's
         * security requirement refers to, so the two must stay equal.
         */
        const val SECURITY_SCHEME_NAME = "jwt-auth-bearer"
    }

    @Bean
    @ConditionalOnMissingBean
    open fun openAPI(): OpenAPI? = OpenAPI()
        .info(
            Info()
                .title(appConfigurationProperties.name)
                .version(appConfigurationProperties.apiVersion),
        )
        // add JWT security scheme
        .components(
            Components().addSecuritySchemes(
                SECURITY_SCHEME_NAME,
                SecurityScheme()
                    .name(SECURITY_SCHEME_NAME)
                    .type(SecurityScheme.Type.HTTP)
                    .`in`(SecurityScheme.In.HEADER)
                    .bearerFormat("JWT")
                    .scheme("bearer"),
            ),
        )

    @Bean
    @ConditionalOnMissingBean
    open fun securityItemCustomizer(): OpenApiCustomiser? = OpenApiCustomiser {
        // Walks every path's operations and adds a requirement for the bearer scheme to each.
        it.paths.values
            .stream()
            .flatMap { pathItem -> pathItem.readOperations().stream() }
            .forEach { operation ->
                operation?.addSecurityItem(
                    SecurityRequirement().addList(SECURITY_SCHEME_NAME),
                )
            }
    }
}
