/*
 * Unchecked exception carrying a nullable message and, optionally, a nullable cause.
 */
package io.zalnero.starter.web.exception

class DataNotFoundException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
