/*
 * Maps a row of the password_resets table holding an email, a token and the time after which it
 * lapses, with ids drawn from the password_resets_seq sequence. JPA uses the no-argument
 * constructor and fills the lateinit fields itself, while the other constructor sets all four at
 * once.
 */
package io.zalnero.starter.auth.entities

import java.util.Date

import javax.persistence.Column
import javax.persistence.Entity
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.SequenceGenerator
import javax.persistence.Table
import javax.validation.constraints.NotBlank
import javax.validation.constraints.NotNull
import javax.validation.constraints.Size

@Entity
@Table(name = "password_resets")
class PasswordReset {
    @Id
    @GeneratedValue(generator = "password_resets_seq")
    @SequenceGenerator(name = "password_resets_seq", sequenceName = "password_resets_seq", allocationSize = 1)
    var id = 0L

    @Column(name = "email")
    lateinit var email: String

    @Column(name = "token")
    lateinit var token: String

    @Column(name = "expires_time")
    lateinit var expiresTime: Date

    /**
     * Reading a lateinit field before it is assigned throws UninitializedPropertyAccessException,
     * so an object built this way needs email, token and expiresTime set first.
     */
    constructor()

    constructor(
        id: Long,
        @NotBlank email: String,
        @Size(min = 30, max = 30)
        @NotBlank token: String,
        @NotNull expiresTime: Date
    ) {
        this.id = id
        this.email = email
        this.token = token
        this.expiresTime = expiresTime
    }
}
