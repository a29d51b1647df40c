package com.privovio.backend2.base.model.exception

/**
 * The server refused the member's token (HTTP 401, or its own authorization-failed code).
 */
class UnauthorizedException(message: String = "Unauthorized") : Exception(message)
