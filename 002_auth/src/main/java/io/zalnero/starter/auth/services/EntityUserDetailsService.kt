/*
 * Gives Spring Security the details of a user: it looks the user up by lowercased username,
 * gathers the authority names of the user's roles, and wraps each name as a SimpleGrantedAuthority
 * inside an EntityUserDetails. The whole class runs in read-only transactions, and an unknown
 * username raises UsernameNotFoundException.
 */
package io.zalnero.starter.auth.services

import io.zalnero.starter.auth.entities.Role
import io.zalnero.starter.auth.repositories.UserRepository
import io.zalnero.starter.auth.securities.dto.EntityUserDetails
import org.slf4j.LoggerFactory
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.userdetails.UserDetails
import org.springframework.security.core.userdetails.UserDetailsService
import org.springframework.security.core.userdetails.UsernameNotFoundException
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import java.util.Locale

@Service
@Transactional(readOnly = true)
class EntityUserDetailsService(private var userRepository: UserRepository) : UserDetailsService {

    private val log = LoggerFactory.getLogger(EntityUserDetailsService::class.java)

    override fun loadUserByUsername(username: String): UserDetails {
        log.info("Authenticating: {}", username)
        // Locale.ENGLISH keeps the lowercasing the same whatever the default locale is, so "Admin"
        // is looked up as "admin". Stored usernames therefore need to be lowercase to be found.
        val lowercaseLogin = username.toLowerCase(Locale.ENGLISH)
        userRepository.findOneWithAuthoritiesByUsername(lowercaseLogin)?.let {
            // The roles of a found user must be non-null, otherwise the !! throws before any
            // details are built.
            return EntityUserDetails(it.id, it.name, it.username, it.password, getGrantedAuthorities(getAuthorities(it.roles!!)))
        } ?: throw UsernameNotFoundException("User $lowercaseLogin was not found in the database")
    }

    fun getAuthorities(roles: List<Role>): List<String> {
        val authorityNames: MutableList<String> = mutableListOf()
        // The names are concatenated role by role without removing duplicates, so roles holding
        // [READ, WRITE] and [READ] give [READ, WRITE, READ]. Each role's authorities list must be
        // non-null.
        roles.forEach {
            authorityNames.addAll(it.authorities!!.map { authority -> authority.name })
        }
        log.info("With authorities = {}", authorityNames.size)
        return authorityNames
    }

    fun getGrantedAuthorities(authorityNames: List<String>): Collection<GrantedAuthority> {
        val authorities: MutableList<GrantedAuthority> = mutableListOf()
        // Each name becomes exactly one granted authority, in the same order as the input list.
        authorityNames.forEach {
            authorities.add(SimpleGrantedAuthority(it))
        }
        return authorities
    }
}
