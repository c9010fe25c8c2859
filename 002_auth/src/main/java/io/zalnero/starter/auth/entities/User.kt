/*
 * Maps a user account in the users table; its roles are linked through the user_roles join table,
 * and its creation time comes from AbstractAuditingEntity.
 */
package io.zalnero.starter.auth.entities

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.JoinTable
import javax.persistence.ManyToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table

@Entity
@Table(name = "users")
class User : AbstractAuditingEntity() {
    @Id
    @GeneratedValue(generator = "users_seq")
    @SequenceGenerator(name = "users_seq", sequenceName = "users_seq", allocationSize = 1)
    var id = 0L

    @Column(name = "name", length = 100, nullable = false)
    lateinit var name: String

    /**
     * Only username is unique; name and email are just required.
     */
    @Column(name = "username", length = 100, unique = true, nullable = false)
    lateinit var username: String

    @Column(name = "password", nullable = false)
    lateinit var password: String

    @Column(name = "email", nullable = false)
    lateinit var email: String

    /**
     * user_id points at users.id and role_id at the id of Role.
     */
    @ManyToMany
    @JoinTable(
        name = "user_roles",
        joinColumns = [JoinColumn(referencedColumnName = "id", name = "user_id")],
        inverseJoinColumns = [JoinColumn(referencedColumnName = "id", name = "role_id")]
    )
    /**
     * Null until roles are set or loaded; JPA loads many-to-many lazily by default.
     */
    var roles: MutableList<Role>? = null
}
