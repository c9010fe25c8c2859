/*
 * Holds an authority's id and name for the service layer, checked by bean validation on the
 * getters.
 */
package io.zalnero.starter.auth.services.dto

import io.zalnero.starter.validation.contract.OnCreate
import io.zalnero.starter.validation.contract.OnUpdate

import javax.validation.constraints.NotBlank
import javax.validation.constraints.NotNull
import javax.validation.constraints.Null
import javax.validation.constraints.Size

/**
 * Under OnCreate the id must be null, and under OnUpdate it must be set; name must be non-blank
 * and at most 30 characters.
 */
data class AuthorityDTO(

    @get:Null(groups = [OnCreate::class])
    @get:NotNull(groups = [OnUpdate::class])
    var id: Long?,

    @get:Size(max = 30)
    @get:NotBlank
    var name: String
)
