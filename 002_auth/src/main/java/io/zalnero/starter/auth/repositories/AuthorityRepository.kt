package io.zalnero.starter.auth.repositories

import io.zalnero.starter.auth.entities.Authority

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.querydsl.QuerydslPredicateExecutor
import org.springframework.stereotype.Repository

/**
 * Authority repository
 * @see io.zalnero.starter.auth.entities.Authority
 */
@Repository
interface AuthorityRepository : JpaRepository<Authority, Long>, QuerydslPredicateExecutor<Authority> {
    /**
     * Finds an authority by name.
     * @param name the name to search for.
     * @return the authority, or null if none matches.
     */
    fun findByName(name: String): Authority?
}
