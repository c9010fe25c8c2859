/*
 * MapStruct generates an implementation that copies same-named properties between User and UserDTO
 * in both directions, injectable as a Spring bean.
 */
package io.zalnero.starter.auth.services.mapper

import io.zalnero.starter.auth.entities.User
import io.zalnero.starter.auth.services.dto.UserDTO
import org.mapstruct.Mapper
import org.springframework.stereotype.Component

@Mapper(componentModel = "spring")
@Component
interface UserMapper {

    fun toDTO(user: User): UserDTO

    fun toEntity(userDTO: UserDTO): User

}
