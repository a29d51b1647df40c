package com.privovio.backend2.base.model.exception

/**
 * A successful response came without the body the call needs.
 */
class EmptyBodyException(message: String = "Response body is empty") : Exception(message)
