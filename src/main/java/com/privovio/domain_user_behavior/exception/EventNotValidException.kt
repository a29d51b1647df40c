package com.privovio.domain_user_behavior.exception

/**
 * The event was refused before it was stored (too many descriptions).
 */
class EventNotValidException : IllegalArgumentException("event is not valid")
