/*
 * Maps one row of the authorities table, a named authority, with the creation time kept by
 * AbstractAuditingEntity.
 */
package io.zalnero.starter.auth.entities

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.SequenceGenerator
import javax.persistence.Table

@Entity
@Table(name = "authorities")
class Authority : AbstractAuditingEntity() {
    /**
     * allocationSize 1 makes each insert take its id straight from authorities_seq.
     */
    @Id
    @GeneratedValue(generator = "authorities_seq")
    @SequenceGenerator(name = "authorities_seq", sequenceName = "authorities_seq", allocationSize = 1)
    var id = 0L

    @Column(name = "name", length = 30, unique = true, nullable = false)
    lateinit var name: String
}
