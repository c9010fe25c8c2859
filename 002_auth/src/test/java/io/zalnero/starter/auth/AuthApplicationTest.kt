/*
 * Drives the whole auth application through MockMvc: login and its JWTs, the sample-password
 * endpoint, token checks on /acl calls, the OpenAPI document, CRUD on authorities, roles and
 * users, and the password-reset lookup. Calls under /acl go through acl, which sends a bearer
 * token, the admin one unless another is given. Token contents are checked by decoding the JWT
 * payload directly, without verifying the signature. checkCrud runs one create, list, update and
 * delete sequence against each /acl base path and hands back an entry for further checks.
 */
package io.zalnero.starter.auth

import com.fasterxml.jackson.databind.ObjectMapper
import com.jayway.jsonpath.JsonPath
import io.zalnero.starter.auth.entities.PasswordReset
import io.zalnero.starter.auth.repositories.PasswordResetRepository
import java.util.Base64
import java.util.Date
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers.contains
import org.hamcrest.Matchers.startsWith
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.http.HttpMethod.DELETE
import org.springframework.http.HttpMethod.GET
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT
import org.springframework.http.MediaType
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.request

/**
 * These set the title and version that the OpenAPI test expects in the generated document.
 */
@SpringBootTest(properties = ["zalnero.app.name=Demo", "zalnero.app.api-version=v9"])
@AutoConfigureMockMvc
class AuthApplicationTest(
    @Autowired private val mockMvc: MockMvc,
    @Autowired private val passwordEncoder: PasswordEncoder,
    @Autowired private val passwordResetRepository: PasswordResetRepository,
) {

    /**
     * Lazy, so the admin login runs only when a test first needs the token, at most once per test
     * instance.
     */
    private val adminToken by lazy { token("admin", "admin") }

    private fun login(username: String, password: String, rememberMe: Boolean = false) = mockMvc.post("/login") {
        contentType = MediaType.APPLICATION_JSON
        // Built by string templates with no escaping, so names and passwords passed here must not
        // contain quotes or backslashes.
        content = """{"username":"$username","password":"$password","rememberMe":$rememberMe}"""
    }

    /**
     * Fails the test unless the login answers 200, then reads accessToken from the body.
     */
    private fun token(username: String, password: String, rememberMe: Boolean = false): String =
        JsonPath.read(body(login(username, password, rememberMe).andExpect { status { isOk() } }), "$.accessToken")

    /**
     * A JWT is header.payload.signature in base64url; element 1 is the payload, read as JSON
     * without any signature check, so claims(t)["exp"] gives the expiry in seconds.
     */
    private fun claims(token: String) = ObjectMapper().readTree(Base64.getUrlDecoder().decode(token.split(".")[1]))

    private fun acl(method: HttpMethod, url: String, json: String? = null, token: String = adminToken) =
        mockMvc.request(method, url) {
            header(HttpHeaders.AUTHORIZATION, "Bearer $token")
            // The body and its content type are set only when json is given.
            json?.let { contentType = MediaType.APPLICATION_JSON; content = it }
        }

    private fun body(result: ResultActionsDsl) = result.andReturn().response.contentAsString

    /**
     * JsonPath yields the id as Int; it is widened to Long for URLs and bodies.
     */
    private fun create(base: String, json: String): Long =
        JsonPath.read<Int>(body(acl(POST, base, json).andExpect { status { isOk() } }), "$.id").toLong()

    /**
     * The username is the lowercased name, so userJson("Carol", ...) logs in as carol; with no
     * roleId the roles array stays empty.
     */
    private fun userJson(name: String, password: String, roleId: Long? = null) =
        """{"name":"$name","username":"${name.lowercase()}","password":"$password","email":"$name@example.com",
            "roles":[${roleId?.let { """{"id":$it,"name":"role"}""" } ?: ""}]}"""

    /**
     * The auth claim holds the list of authority names the token carries.
     */
    private fun authorities(token: String) = claims(token)["auth"].map { it.asText() }

    /** The CRUD run of an /acl endpoint; returns the id of an entry it leaves in place. */
    private fun checkCrud(base: String, json: (String) -> String): Long {
        // A base such as /acl/role/ splits into "", "acl", "role", "", so element 2 gives ROLE as
        // the prefix of every name made here.
        val prefix = base.split("/")[2].uppercase()
        // B is created before A, so the sorted check on the list endpoint cannot pass by insertion
        // order alone.
        val first = create(base, json("${prefix}_B"))
        val second = create(base, json("${prefix}_A"))
        // replaceFirst puts an existing id as the first field; creating with an id must answer
        // 400.
        acl(POST, base, json("${prefix}_E").replaceFirst("{", """{"id":$second,""")).andExpect { status { isBadRequest() } }
        // size=1 must cap the page to one entry although at least two exist.
        acl(GET, "$base?page=0&size=1").andExpect { jsonPath("$.content.length()") { value(1) } }
        // Hamcrest contains needs a list of exactly this one id, so the name filter must match
        // only the second entry.
        acl(GET, "$base?name=${prefix}_A").andExpect { jsonPath("$.content[*].id") { value(contains(second.toInt())) } }
        // The lists endpoint sits right after the base, as /acl/role/lists, and answers a bare
        // array.
        val names = JsonPath.read<List<String>>(body(acl(GET, "${base}lists")), "$[*].name")
        assertThat(names).isSorted.contains("${prefix}_A", "${prefix}_B")
        acl(PUT, "$base$first", json("${prefix}_C")).andExpect { jsonPath("$.name") { value("${prefix}_C") } }
        acl(GET, "$base$first").andExpect { jsonPath("$.name") { value("${prefix}_C") } }
        acl(DELETE, "$base$first").andExpect { status { isOk() } }
        // Once deleted, reading, updating and deleting the same id all answer 404.
        acl(GET, "$base$first").andExpect { status { isNotFound() } }
        acl(PUT, "$base$first", json("${prefix}_D")).andExpect { status { isNotFound() } }
        acl(DELETE, "$base$first").andExpect { status { isNotFound() } }
        // A blank name is rejected with 400.
        acl(POST, base, json(" ")).andExpect { status { isBadRequest() } }
        return second
    }

    @Test
    fun `login answers a bearer token, a longer one with remember-me, and 401 for bad credentials`() {
        login("admin", "admin").andExpect {
            status { isOk() }
            jsonPath("$.tokenType") { value("Bearer") }
            header { string(HttpHeaders.AUTHORIZATION, startsWith("Bearer ey")) }
        }
        // Logging in as ADMIN must succeed as well, and the remember-me token must expire later
        // than the plain one.
        assertThat(claims(token("ADMIN", "admin", rememberMe = true))["exp"].asLong())
            .isGreaterThan(claims(adminToken)["exp"].asLong())
        login("admin", "wrong").andExpect { status { isUnauthorized() } }
        login("nobody", "admin").andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `the sample password is a BCrypt hash of the given text, without a token`() {
        // Sent without any Authorization header; the body is the hash itself.
        val hash = body(mockMvc.get("/login/sample-password?plainPassword=s3cret").andExpect { status { isOk() } })
        assertThat(passwordEncoder.matches("s3cret", hash)).isTrue
    }

    @Test
    fun `acl calls need a valid token`() {
        mockMvc.get("/acl/role/").andExpect { status { isUnauthorized() } }
        // Joins the admin token's header and payload with the signature of a remember-me token;
        // their exp values differ, so the signature no longer matches and the token must be
        // refused.
        val forged = adminToken.substringBeforeLast('.') + "." + token("admin", "admin", true).substringAfterLast('.')
        acl(GET, "/acl/role/", token = forged).andExpect { status { isUnauthorized() } }
        acl(GET, "/acl/role/").andExpect { status { isOk() } }
    }

    @Test
    fun `the OpenAPI document shows the settings, and the bearer scheme on every operation`() {
        val doc = ObjectMapper().readTree(body(mockMvc.get("/v3/api-docs").andExpect { status { isOk() } }))
        assertThat(doc["info"]["title"].asText()).isEqualTo("Demo")
        assertThat(doc["info"]["version"].asText()).isEqualTo("v9")
        val scheme = doc["components"]["securitySchemes"]["jwt-auth-bearer"]
        assertThat(listOf(scheme["type"], scheme["scheme"], scheme["bearerFormat"]).map { it.asText() })
            .containsExactly("http", "bearer", "JWT")
        // Each path node's values are its operations, and every one must carry the jwt-auth-bearer
        // requirement.
        val operations = doc["paths"].flatMap { it.toList() }
        assertThat(operations).isNotEmpty.allSatisfy {
            assertThat(it["security"].toString()).isEqualTo("""[{"jwt-auth-bearer":[]}]""")
        }
        mockMvc.get("/swagger-ui/index.html").andExpect { status { isOk() } }
    }

    @Test
    fun `authorities CRUD`() {
        checkCrud("/acl/authority/") { """{"name":"$it"}""" }
    }

    @Test
    fun `roles CRUD, and assigning authorities replaces them and null clears them`() {
        // The returned id is the role named ROLE_A, kept by checkCrud.
        val role = checkCrud("/acl/role/") { """{"name":"$it"}""" }
        val read = create("/acl/authority/", """{"name":"PERM_READ"}""")
        val write = create("/acl/authority/", """{"name":"PERM_WRITE"}""")
        // Dave gets that role, so its authorities reach his token.
        create("/acl/user/", userJson("Dave", "dave-pw", role))
        // The body is a JSON array of authority ids.
        acl(POST, "/acl/role/$role/authorities", "[$read,$write]").andExpect { status { isOk() } }
        assertThat(authorities(token("dave", "dave-pw"))).containsExactlyInAnyOrder("PERM_READ", "PERM_WRITE")
        // Posting again replaces rather than adds; a fresh login is needed because a token's
        // authorities are fixed when it is made.
        acl(POST, "/acl/role/$role/authorities", "[$write]")
        assertThat(authorities(token("dave", "dave-pw"))).containsExactly("PERM_WRITE")
        // A JSON null body clears every authority of the role.
        acl(POST, "/acl/role/$role/authorities", "null")
        assertThat(authorities(token("dave", "dave-pw"))).isEmpty()
    }

    @Test
    fun `users CRUD, and a user logs in with its hashed password, carrying its role's authorities`() {
        // Names here are USER_A and so on, giving usernames such as user_a and passwords such as
        // pw-USER_A.
        checkCrud("/acl/user/") { userJson(it, "pw-$it") }
        val role = create("/acl/role/", """{"name":"ROLE_CAROL"}""")
        acl(POST, "/acl/role/$role/authorities", "[${create("/acl/authority/", """{"name":"PERM_CAROL"}""")}]")
        val created = body(acl(POST, "/acl/user/", userJson("Carol", "first-pw", role)))
        // The stored password shown in the response must be a hash that matches the plain text.
        assertThat(passwordEncoder.matches("first-pw", JsonPath.read(created, "$.password"))).isTrue
        assertThat(authorities(token("carol", "first-pw"))).containsExactly("PERM_CAROL")
        val id = JsonPath.read<Int>(created, "$.id")
        // Updating with a new password replaces the old one: the new one logs in and the old one
        // gets 401.
        acl(PUT, "/acl/user/$id", userJson("Carol", "second-pw", role)).andExpect { status { isOk() } }
        token("carol", "second-pw")
        login("carol", "first-pw").andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `a password reset is found by email until it expires`() {
        val now = Date()
        // Id 0 with an expiry one minute after now.
        passwordResetRepository.save(PasswordReset(0, "erin@example.com", "t".repeat(30), Date(now.time + 60_000)))
        assertThat(passwordResetRepository.findOneByEmailAndExpiresTimeIsGreaterThan("erin@example.com", now)).isNotNull
        // Asking two minutes ahead is past that expiry, so nothing is found.
        assertThat(passwordResetRepository.findOneByEmailAndExpiresTimeIsGreaterThan("erin@example.com", Date(now.time + 120_000)))
            .isNull()
    }
}
