/*
 * Maps a named role in the roles table, linked many-to-many to users and to authorities. This side
 * owns the authority link through the role_authorities join table (role_id, authority_id), and
 * loading a role also loads its authorities. The users list is the inverse side, mapped by the
 * roles property of User, so only changes made through User.roles reach the join table.
 */
package io.zalnero.starter.auth.entities

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.FetchType
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.JoinColumn
import javax.persistence.JoinTable
import javax.persistence.ManyToMany
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotBlank
import javax.validation.constraints.Size

@Entity
@Table(name = "roles")
class Role : AbstractAuditingEntity {
    @Id
    @GeneratedValue(generator = "roles_seq")
    @SequenceGenerator(name = "roles_seq", sequenceName = "roles_seq", allocationSize = 1)
    var id = 0L

    @Column(name = "name", length = 30, unique = true, nullable = false)
    lateinit var name: String

    @ManyToMany(mappedBy = "roles")
    var users: MutableList<User>? = null

    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
        name = "role_authorities",
        joinColumns = [JoinColumn(referencedColumnName = "id", name = "role_id")],
        inverseJoinColumns = [JoinColumn(referencedColumnName = "id", name = "authority_id")]
    )
    var authorities: MutableList<Authority>? = null

    constructor()

    /**
     * With the defaults, a caller can pass only a name, and both lists then start as empty
     * ArrayLists rather than null.
     */
    constructor(
        id: Long = 0,
        @Size(max = 30)
        @NotBlank name: String,
        users: MutableList<User>? = ArrayList(),
        authorities: MutableList<Authority>? = ArrayList()
    ) {
        this.id = id
        this.name = name
        this.users = users
        this.authorities = authorities
    }
}
