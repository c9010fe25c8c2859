/*
 * Presents a user's id, name, login name, password and granted authorities to Spring Security as
 * UserDetails. All four account-status checks return true, so this type never reports an account
 * as expired, locked, disabled or as having expired credentials.
 */
package io.zalnero.starter.auth.securities.dto

import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.userdetails.UserDetails

class EntityUserDetails(
    val id: Long,
    val name: String,
    private val username: String,
    private val password: String,
    private val authorities: Collection<GrantedAuthority>
) : UserDetails {
    override fun getAuthorities(): Collection<GrantedAuthority> = authorities

    override fun getPassword(): String = password

    override fun getUsername(): String = username

    override fun isAccountNonExpired(): Boolean = true

    override fun isAccountNonLocked(): Boolean = true

    override fun isCredentialsNonExpired(): Boolean = true

    override fun isEnabled(): Boolean = true

}
