package com.privovio.backend2.base.model.exception

/**
 * The server answered with an error of its own (an error code in the body).
 *
 * @property code the server's error code
 */
class ServerException(errorCode: Int, errorMessage: String?) : Exception(errorMessage) {

    val code: Int = errorCode

    override val message: String
        get() = super.message.orEmpty()
}
