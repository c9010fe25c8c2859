/*
 * Converts between the Authority entity and AuthorityDTO in both directions. MapStruct generates
 * the implementation at build time and registers it as a Spring bean.
 */
package io.zalnero.starter.auth.services.mapper

import io.zalnero.starter.auth.entities.Authority
import io.zalnero.starter.auth.services.dto.AuthorityDTO
import org.mapstruct.Mapper
import org.springframework.stereotype.Component

@Mapper(componentModel = "spring")
@Component
interface AuthorityMapper {

    fun toDTO(authority: Authority): AuthorityDTO

    fun toEntity(authorityDTO: AuthorityDTO): Authority

}
