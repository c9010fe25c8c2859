/*
 * Carries a user's details and role list, checked by getter constraints that differ between create
 * and update.
 */
package io.zalnero.starter.auth.services.dto

import io.zalnero.starter.validation.contract.OnCreate
import io.zalnero.starter.validation.contract.OnUpdate

import javax.validation.constraints.NotBlank
import javax.validation.constraints.NotNull
import javax.validation.constraints.Null
import javax.validation.constraints.Size

data class UserDTO(
    @get:Null(groups = [OnCreate::class])
    @get:NotNull(groups = [OnUpdate::class])
    var id: Long?,

    @get:Size(max = 100)
    @get:NotBlank
    var name: String,

    @get:Size(max = 100)
    @get:NotBlank
    var username: String,

    @get:NotBlank
    var password: String,

    @get:NotBlank
    var email: String,

    var roles: List<RoleDTO>
)
