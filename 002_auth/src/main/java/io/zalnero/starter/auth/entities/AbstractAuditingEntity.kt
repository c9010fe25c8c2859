package io.zalnero.starter.auth.entities

import java.util.Date

import javax.persistence.Column
import javax.persistence.MappedSuperclass

import org.hibernate.annotations.CreationTimestamp

/**
 * Base class of the audited entities: keeps the time a row was first saved.
 */
@MappedSuperclass
abstract class AbstractAuditingEntity {
    @CreationTimestamp
    @Column(name = "created_at", updatable = false)
    var createdAt: Date? = null
}
