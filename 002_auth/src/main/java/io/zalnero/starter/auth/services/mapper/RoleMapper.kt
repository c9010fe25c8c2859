/*
 * Converts between the Role entity and RoleDTO both ways. MapStruct generates the implementing
 * class, which componentModel makes an injectable Spring bean.
 */
package io.zalnero.starter.auth.services.mapper

import io.zalnero.starter.auth.entities.Role
import io.zalnero.starter.auth.services.dto.RoleDTO
import org.mapstruct.Mapper
import org.springframework.stereotype.Component

@Mapper(componentModel = "spring")
@Component
interface RoleMapper {

    fun toDTO(role: Role): RoleDTO

    fun toEntity(roleDTO: RoleDTO): Role

}
