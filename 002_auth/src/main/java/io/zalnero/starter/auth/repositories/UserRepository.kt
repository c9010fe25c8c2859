package io.zalnero.starter.auth.repositories

import io.zalnero.starter.auth.entities.User

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.querydsl.QuerydslPredicateExecutor
import org.springframework.stereotype.Repository

/**
 * User repository
 * @see io.zalnero.starter.auth.entities.User
 */
@Repository
interface UserRepository : JpaRepository<User, Long>, QuerydslPredicateExecutor<User> {
    /**
     * Find one by **username with authorities**.
     * @param username username
     * @return the user, or null if none matches
     */
    fun findOneWithAuthoritiesByUsername(username: String): User?

    /**
     * Find one by username.
     * @param username username
     * @return the user, or null if none matches
     */
    fun findOneByUsername(username: String): User?

    /**
     * Find by email.
     * @param email user email
     * @return the user, or null if none matches
     */
    fun findOneByEmail(email: String): User?
}
