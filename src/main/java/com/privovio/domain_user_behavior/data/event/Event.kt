package com.privovio.domain_user_behavior.data.event

/**
 * A user behavior event: its name, descriptions, when it occurred and, for a timed event, how long it lasted.
 */
data class Event(
    val name: String,
    val descriptions: Map<String, Any?>? = null,
    val time: Long,
    val duration: Long? = null
)
