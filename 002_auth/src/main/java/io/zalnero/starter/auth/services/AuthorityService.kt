/*
 * Creates, updates, looks up, lists and deletes authorities in transactions, converting between
 * AuthorityDTO and the stored entity with AuthorityMapper around AuthorityRepository calls. Both
 * listing methods share the QueryDSL name filter built by commonFilter. The paged listing takes
 * its order from the Pageable, while the list listing sorts by name and then by creation time. A
 * lookup, update or delete of an unknown id raises DataNotFoundException.
 */
package io.zalnero.starter.auth.services

import com.querydsl.core.BooleanBuilder
import io.zalnero.starter.auth.entities.QAuthority
import io.zalnero.starter.auth.repositories.AuthorityRepository
import io.zalnero.starter.auth.services.dto.AuthorityDTO
import io.zalnero.starter.auth.services.mapper.AuthorityMapper
import io.zalnero.starter.validation.contract.OnCreate
import io.zalnero.starter.validation.contract.OnUpdate
import io.zalnero.starter.web.exception.DataNotFoundException
import org.slf4j.LoggerFactory
import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.querydsl.QSort
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional
import org.springframework.validation.annotation.Validated
import javax.validation.Valid

@Service
@Transactional
class AuthorityService(
    private val authorityRepository: AuthorityRepository,
    private val authorityMapper: AuthorityMapper,
) {

    private val log = LoggerFactory.getLogger(AuthorityService::class.java)

    /**
     * Validation runs with the OnCreate group, so only constraints tagged for creation are checked
     * on the incoming DTO.
     */
    @Validated(OnCreate::class)
    fun create(@Valid authorityDTO: AuthorityDTO): AuthorityDTO {
        log.info("Creating a new authority with name = {}", authorityDTO.name)
        val authority = authorityRepository.save(authorityMapper.toEntity(authorityDTO))
        return authorityMapper.toDTO(authority)
    }

    @Validated(OnUpdate::class)
    fun update(@Valid authorityDTO: AuthorityDTO): AuthorityDTO {
        log.info("Updating a authority with id = {}", authorityDTO.id)
        // The DTO must carry an id, because the !! throws a NullPointerException before any
        // lookup.
        val authority = authorityRepository.findById(authorityDTO.id!!)
        if (authority.isPresent) {
            val updatedAuthority = authority.get()
            // Only the name is copied from the DTO, so every other field of the loaded entity
            // keeps its stored value when it is saved.
            updatedAuthority.name = authorityDTO.name
            return authorityMapper.toDTO(authorityRepository.save(updatedAuthority))
        }
        log.error("Cannot find the authority with id = {}", authorityDTO.id)
        throw DataNotFoundException("Authority with ID=${authorityDTO.id} is not found")
    }

    @Transactional(readOnly = true)
    fun findOne(id: Long): AuthorityDTO {
        log.info("Finding a authority with id = {}", id)
        val authority = authorityRepository.findById(id)
        if (authority.isPresent) {
            return authorityMapper.toDTO(authority.get())
        }
        log.error("Cannot find the authority with id = {}", id)
        throw DataNotFoundException("Authority is not found")
    }

    @Transactional(readOnly = true)
    fun findAll(pageable: Pageable, name: String?): Page<AuthorityDTO>{
        log.debug("Finding all authority in pageable format")
        val predicate: BooleanBuilder = commonFilter(name)
        // Sorting and page size come entirely from the caller's Pageable, so unlike the list
        // variant no default order is applied.
        val page = authorityRepository.findAll(predicate , pageable)
        return page.map(authorityMapper::toDTO)
    }

    @Transactional(readOnly = true)
    fun findAll(name: String?): List<AuthorityDTO> {
        log.debug("Finding all authority in list format")
        val predicate: BooleanBuilder = commonFilter(name)
        // Rows are ordered by name ascending, and createdAt ascending decides the order between
        // rows that share a name.
        val sortingCriteria = QSort(QAuthority.authority.name.asc(), QAuthority.authority.createdAt.asc())
        return authorityRepository.findAll(predicate, sortingCriteria).map { authorityMapper.toDTO(it) }
    }

    fun delete(id: Long) {
        log.info("Deleting a authority with id = {}", id)
        // The row is loaded first so that a missing id raises DataNotFoundException rather than
        // going straight to deleteById.
        val authority = authorityRepository.findById(id)
        if (authority.isPresent) {
            authorityRepository.deleteById(authority.get().id)
        } else {
            log.error("Deleting authority with id = {} is failed", id)
            throw DataNotFoundException("Authority with ID=$id is not found")
        }
    }

    private fun commonFilter(name: String?): BooleanBuilder {
        val authorityQ = QAuthority.authority
        val predicate = BooleanBuilder()
        // A null or empty name adds no condition, so no name filter applies. For example, "adm"
        // keeps only the rows whose name contains that text.
        name?.let {
            if (it.isNotEmpty()) {
                predicate.and(authorityQ.name.contains(name))
            }
        }
        return predicate
    }
}
