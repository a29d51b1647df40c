package com.privovio.discussblock.model.vo

/***
 * Exception for a failed request, carrying what went wrong in its message.
 */
class RequestFailedException(message: String = "") : Exception(message)
