/*
 * Provides create, read, update, delete and search for users through UserRepository, with
 * UserMapper converting between entities and UserDTOs. Passwords go through PasswordEncoder before
 * they are saved, and an update with no password keeps the stored encoded one. Searches share
 * commonFilter for name filtering, and any method given an unknown id throws
 * DataNotFoundException. Every method runs in the class-level transaction, and reads run
 * read-only.
 */
package io.zalnero.starter.auth.services

import com.querydsl.core.BooleanBuilder
import io.zalnero.starter.auth.entities.QUser
import io.zalnero.starter.auth.repositories.UserRepository
import io.zalnero.starter.auth.services.dto.UserDTO
import io.zalnero.starter.auth.services.mapper.UserMapper
import io.zalnero.starter.validation.contract.OnCreate
import io.zalnero.starter.validation.contract.OnUpdate
import io.zalnero.starter.web.exception.DataNotFoundException
import org.slf4j.LoggerFactory
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.querydsl.QSort
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import org.springframework.validation.annotation.Validated
import javax.validation.Valid

@Service
@Transactional
class UserService(
        private val userRepository: UserRepository,
        private val userMapper: UserMapper,
        private val passwordEncoder: PasswordEncoder
) {
    private val log = LoggerFactory.getLogger(UserService::class.java)

    @Validated(OnCreate::class)
    fun create(@Valid userDTO: UserDTO): UserDTO {
        log.info("Creating a new user with name = {}", userDTO.name)
        // The DTO's plain password is replaced with its encoded form before saving, so only the
        // encoded value reaches the repository.
        val user = userMapper.toEntity(userDTO).apply {
            password = passwordEncoder.encode(userDTO.password)
        }
        val savedUser = userRepository.save(user)
        return userMapper.toDTO(savedUser)
    }

    @Validated(OnUpdate::class)
    fun update(@Valid userDTO: UserDTO): UserDTO {
        log.info("Updating a user with id = {}", userDTO.id)
        // A null id throws a NullPointerException here.
        val user = userRepository.findById(userDTO.id!!)
        if (user.isPresent) {
            val existingUser = user.get()
            // A new entity is built from the DTO instead of changing the loaded one, so every
            // field except the password takes its value from the DTO as the mapper sets it.
            val updatedUser = userMapper.toEntity(userDTO).apply {
                // Null or empty, for example "", keeps the existing encoded password; any other
                // value is encoded again.
                password = if (userDTO.password.isNullOrEmpty()) {
                    existingUser.password
                } else {
                    passwordEncoder.encode(userDTO.password)
                }
            }
            val savedUser = userRepository.save(updatedUser)
            return userMapper.toDTO(savedUser)
        }
        log.error("Cannot find the user with id = {}", userDTO.id)
        throw DataNotFoundException("User with ID=${userDTO.id} is not found")
    }

    @Transactional(readOnly = true)
    fun findOne(id: Long): UserDTO {
        log.info("Finding a user with id = {}", id)
        val user = userRepository.findById(id)
        if (user.isPresent) {
            return userMapper.toDTO(user.get())
        }
        log.error("Cannot find the user with id = {}", id)
        throw DataNotFoundException("User is not found")
    }

    @Transactional(readOnly = true)
    fun findAll(pageable: Pageable, name: String?): Page<UserDTO> {
        log.debug("Finding all user in pageable format")
        val predicate = commonFilter(name)
        return userRepository.findAll(predicate, pageable).map(userMapper::toDTO)
    }

    @Transactional(readOnly = true)
    fun findAll(name: String?): List<UserDTO> {
        log.debug("Finding all user in list format")
        val predicate = commonFilter(name)
        val qUser = QUser.user

        val nameOrder = qUser.name.asc()
        val dateOrder = qUser.createdAt.asc()

        // Users come back ordered by name and then by creation time, so users with the same name
        // are listed oldest first.
        val sortingCriteria = QSort(nameOrder, dateOrder)

        return userRepository.findAll(predicate, sortingCriteria).map { userMapper.toDTO(it) }
    }

    fun delete(id: Long) {
        log.info("Deleting a user with id = {}", id)
        val user = userRepository.findById(id)
        if (user.isPresent) {
            // The lookup runs first so that a missing id gives DataNotFoundException rather than
            // depending on how deleteById handles it.
            userRepository.deleteById(user.get().id)
            return
        }
        log.error("Deleting user with id = {} is failed", id)
        throw DataNotFoundException("User with ID=$id is not found")
    }

    /**
     * With a null or empty name the builder stays empty and matches every user. Otherwise it keeps
     * users whose name contains the text, so "jo" matches "john".
     */
    private fun commonFilter(name: String?): BooleanBuilder {
        val qUser = QUser.user
        val predicate = BooleanBuilder()

        if (name != null) {
            if (name.isNotEmpty()) {
                predicate.and(qUser.name.contains(name))
            }
        }

        return predicate
    }
}
