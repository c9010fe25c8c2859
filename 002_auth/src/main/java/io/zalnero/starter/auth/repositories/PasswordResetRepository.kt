package io.zalnero.starter.auth.repositories

import io.zalnero.starter.auth.entities.PasswordReset

import java.util.Date

import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.querydsl.QuerydslPredicateExecutor
import org.springframework.stereotype.Repository

/**
 * PasswordReset repository
 * @see io.zalnero.starter.auth.entities.PasswordReset
 */
@Repository
interface PasswordResetRepository : JpaRepository<PasswordReset, Long>, QuerydslPredicateExecutor<PasswordReset> {
    /**
     * Finds a password reset by email whose expiry time is after a given time.
     *
     * @param email the email
     * @param now  the time the expiry time must be after
     * @return the password reset, or null if none matches
     */
    fun findOneByEmailAndExpiresTimeIsGreaterThan(email: String, now: Date): PasswordReset?
}
