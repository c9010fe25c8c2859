/*
 * Exposes JSON endpoints under /acl/authority that list, read, create, update and delete
 * authorities. Each endpoint delegates straight to AuthorityService and wraps the service result
 * in a 200 response. Listing comes in a paged and an unpaged form, both filtered by an optional
 * name. Request bodies are checked with Bean Validation before the service is called.
 */
package io.zalnero.starter.auth.web.controllers.acl

import io.zalnero.starter.auth.services.AuthorityService
import io.zalnero.starter.auth.services.dto.AuthorityDTO
import io.zalnero.starter.validation.contract.OnCreate
import javax.validation.Valid
import javax.validation.groups.Default
import org.springframework.data.domain.Pageable
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping(value = ["/acl/authority"], produces = ["application/json"])
@Validated
class AuthorityController(
    private val authorityService: AuthorityService
) {

    /**
     * Spring Data binds pageable from the page, size and sort query parameters. name is null when
     * omitted and is passed through for the service to interpret.
     */
    @GetMapping("/")
    fun findAllPageable(pageable: Pageable, @RequestParam(required = false) name: String?): ResponseEntity<Any> {
        return ResponseEntity.ok().body(authorityService.findAll(pageable, name))
    }

    @GetMapping("/lists")
    fun findAllList(@RequestParam(required = false) name: String?): ResponseEntity<Any> {
        return ResponseEntity.ok().body(authorityService.findAll(name))
    }

    @GetMapping("/{id}")
    fun findOne(@PathVariable id: Long): ResponseEntity<Any> {
        return ResponseEntity.ok().body(authorityService.findOne(id))
    }

    /**
     * Both the OnCreate and Default groups are validated here, so constraints tied only to
     * creation apply to create but not to update.
     */
    @PostMapping("/")
    fun create(@RequestBody @Validated(OnCreate::class, Default::class) authorityDTO: AuthorityDTO): ResponseEntity<Any> {
        return ResponseEntity.ok().body(authorityService.create(authorityDTO))
    }

    @PutMapping("/{id}")
    fun update(@PathVariable id: Long, @RequestBody @Valid authorityDTO: AuthorityDTO): ResponseEntity<Any> {
        authorityDTO.id = id
        return ResponseEntity.ok().body(authorityService.update(authorityDTO))
    }

    @DeleteMapping("/{id}")
    fun delete(@PathVariable id: Long): HttpStatus {
        authorityService.delete(id)
        return HttpStatus.NO_CONTENT
    }

}
