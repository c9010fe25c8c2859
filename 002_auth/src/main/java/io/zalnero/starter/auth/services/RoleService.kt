/*
 * Provides create, read, update, delete and search for roles, plus replacing a role's authority
 * list, by working on role entities through RoleRepository and returning RoleDTOs built by
 * RoleMapper. Each write loads or builds an entity, changes it and saves it, then maps the saved
 * entity back to a DTO. A missing id always ends in a DataNotFoundException. Both findAll variants
 * share commonFilter, so the paged and sorted lists filter names the same way. The class-level
 * transaction covers every method, and the read methods narrow it to read-only.
 */
package io.zalnero.starter.auth.services

import com.querydsl.core.BooleanBuilder
import io.zalnero.starter.auth.entities.QRole
import io.zalnero.starter.auth.repositories.AuthorityRepository
import io.zalnero.starter.auth.repositories.RoleRepository
import io.zalnero.starter.auth.services.dto.RoleDTO
import io.zalnero.starter.auth.services.mapper.RoleMapper
import io.zalnero.starter.validation.contract.OnCreate
import io.zalnero.starter.validation.contract.OnUpdate
import io.zalnero.starter.web.exception.DataNotFoundException
import org.slf4j.LoggerFactory
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.querydsl.QSort
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import org.springframework.validation.annotation.Validated
import javax.validation.Valid

@Service
@Transactional
class RoleService(
    private val roleRepository: RoleRepository,
    private val roleMapper: RoleMapper,
    private val authorityRepository: AuthorityRepository
) {
    private val log = LoggerFactory.getLogger(RoleService::class.java)

    @Validated(OnCreate::class)
    fun create(@Valid roleDTO: RoleDTO): RoleDTO {
        log.info("Creating a new role with name = {}", roleDTO.name)
        // The lists from the mapper are replaced with empty ones, so a new role never starts with
        // authorities or users, whatever the DTO carries; authorities are linked later through
        // assignAuthority.
        val role = roleMapper.toEntity(roleDTO).apply {
            authorities = ArrayList()
            users = ArrayList()
        }
        val savedRole = roleRepository.save(role)
        return roleMapper.toDTO(savedRole)
    }

    @Validated(OnUpdate::class)
    fun update(@Valid roleDTO: RoleDTO): RoleDTO {
        log.info("Updating a role with id = {}", roleDTO.id)
        // A null id fails here with a NullPointerException before any lookup.
        val role = roleRepository.findById(roleDTO.id!!)
        if (role.isPresent) {
            val updatedRole = role.get()
            // Only the name is copied from the DTO; every other field of the stored role,
            // including its authorities and users, stays as loaded.
            updatedRole.name = roleDTO.name
            val savedRole = roleRepository.save(updatedRole)
            return roleMapper.toDTO(savedRole)
        }
        log.error("Cannot find the role with id = {}", roleDTO.id)
        throw DataNotFoundException("Role with ID=${roleDTO.id} is not found")
    }

    @Transactional(readOnly = true)
    fun findOne(id: Long): RoleDTO {
        log.info("Finding a role with id = {}", id)
        val role = roleRepository.findById(id)
        if (role.isPresent) {
            return roleMapper.toDTO(role.get())
        }
        log.error("Cannot find the role with id = {}", id)
        throw DataNotFoundException("Role is not found")
    }

    @Transactional(readOnly = true)
    fun findAll(pageable: Pageable, name: String?): Page<RoleDTO> {
        log.debug("Finding all role in pageable format")
        val predicate = commonFilter(name)
        // Page size, page number and any sort come from the caller's Pageable; only the name
        // filter is added here.
        return roleRepository.findAll(predicate, pageable).map(roleMapper::toDTO)
    }

    @Transactional(readOnly = true)
    fun findAll(name: String?): List<RoleDTO> {
        log.debug("Finding all role in list format")
        val predicate = commonFilter(name)
        val qRole = QRole.role

        val nameOrder = qRole.name.asc()
        val dateOrder = qRole.createdAt.asc()

        // Results are ordered by name and then by creation time, so two roles with the same name
        // come back oldest first.
        val sortingCriteria = QSort(nameOrder, dateOrder)

        return roleRepository.findAll(predicate, sortingCriteria).map { roleMapper.toDTO(it) }
    }

    fun delete(id: Long) {
        log.info("Deleting a role with id = {}", id)
        val role = roleRepository.findById(id)
        if (role.isPresent) {
            // The existence check comes first so that an unknown id raises DataNotFoundException
            // instead of leaving the outcome to deleteById.
            roleRepository.deleteById(role.get().id)
            return
        }
        log.error("Deleting role with id = {} is failed", id)
        throw DataNotFoundException("Role with ID=$id is not found")
    }

    /**
     * A null or empty name adds no condition, so every role matches. Any other value is a
     * substring match, so "adm" matches "admin".
     */
    private fun commonFilter(name: String?): BooleanBuilder {
        val qRole = QRole.role
        val predicate = BooleanBuilder()

        if (name != null) {
            if (name.isNotEmpty()) {
                predicate.and(qRole.name.contains(name))
            }
        }

        return predicate
    }

    fun assignAuthority(id: Long, authorities: List<Long>?): RoleDTO? {
        val oRole = roleRepository.findById(id)
        if (oRole.isPresent) {
            val role = oRole.get()
            // The role's authorities are replaced, not merged: a null list leaves the role with
            // none, and otherwise it holds only the authorities that findAllById returns for the
            // given ids.
            role.authorities = ArrayList()
            if (authorities != null)
                role.authorities = authorityRepository.findAllById(authorities)
            roleRepository.save(role)
            // The DTO is mapped from the role object that was passed to save, not from the value
            // that save returns.
            return roleMapper.toDTO(role)
        }
        log.error("Cannot find the role with id = {}", id)
        throw DataNotFoundException("Role with ID=$id is not found")
    }
}
