/*
 * Serves JSON endpoints under /acl/role that list, read, create, update and delete roles and
 * attach authorities to a role. Each endpoint is a thin pass-through to RoleService. Responses
 * carry the service's return value. Request bodies for create and update are validated before the
 * service is reached.
 */
package io.zalnero.starter.auth.web.controllers.acl

import io.zalnero.starter.auth.services.RoleService
import io.zalnero.starter.auth.services.dto.RoleDTO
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
@RequestMapping(value = ["/acl/role"], produces = ["application/json"])
@Validated
class RoleController(
    private val roleService: RoleService
) {

    @GetMapping("/")
    fun findAllPageable(pageable: Pageable, @RequestParam(required = false) name: String?): ResponseEntity<Any> {
        return ResponseEntity.ok().body(roleService.findAll(pageable, name))
    }

    @GetMapping("/lists")
    fun findAllList(@RequestParam(required = false) name: String?): ResponseEntity<Any> {
        return ResponseEntity.ok().body(roleService.findAll(name))
    }

    @GetMapping("/{id}")
    fun findOne(@PathVariable id: Long): ResponseEntity<Any> {
        return ResponseEntity.ok().body(roleService.findOne(id))
    }

    @PostMapping("/")
    fun create(@RequestBody @Validated(OnCreate::class, Default::class) roleDTO: RoleDTO): ResponseEntity<Any> {
        return ResponseEntity.ok().body(roleService.create(roleDTO))
    }

    /**
     * The id from the path replaces the body's id before the update. Unlike create, only
     * Default-group constraints are checked.
     */
    @PutMapping("/{id}")
    fun update(@PathVariable id: Long, @RequestBody @Valid roleDTO: RoleDTO): ResponseEntity<Any> {
        roleDTO.id = id
        return ResponseEntity.ok().body(roleService.update(roleDTO))
    }

    /**
     * The service call runs before the status value is produced, so any exception it throws
     * propagates and NO_CONTENT is not returned.
     */
    @DeleteMapping("/{id}")
    fun delete(@PathVariable id: Long): HttpStatus {
        roleService.delete(id)
        return HttpStatus.NO_CONTENT
    }

    /**
     * The body is a JSON array of authority ids, such as [1, 2]. It is not validated, so a null or
     * empty list reaches assignAuthority unchanged.
     */
    @PostMapping("/{id}/authorities")
    fun assignAuthorities(@PathVariable id: Long, @RequestBody authorities: List<Long>?): ResponseEntity<Any> {
        return ResponseEntity.ok().body(roleService.assignAuthority(id, authorities))
    }

}
