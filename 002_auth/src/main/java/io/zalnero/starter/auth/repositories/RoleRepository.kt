package io.zalnero.starter.auth.repositories

import io.zalnero.starter.auth.entities.Role

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.querydsl.QuerydslPredicateExecutor
import org.springframework.stereotype.Repository

/**
 * Role repository
 * @see io.zalnero.starter.auth.entities.Role
 */
@Repository
interface RoleRepository : JpaRepository<Role, Long>, QuerydslPredicateExecutor<Role> {
    /**
     * Finds a role by name.
     * @param name the role name.
     * @return the role, or null if none matches.
     */
    fun findByName(name: String): Role?
}
