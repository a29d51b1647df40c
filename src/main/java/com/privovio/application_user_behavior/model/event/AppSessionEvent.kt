package com.privovio.application_user_behavior.model.event

import com.privovio.application_user_behavior.AnalyticsAgent

private const val NAME = "appSession"
private const val PARAM_START = "app_start"
private const val PARAM_QUIT = "app_quit"
private const val PARAM_DURATION = "app_duration"

// Shared across all agents; holds the pending session data until it is ended.
private var descriptions: Map<String, Any>? = null

/**
 * The extension property ignores its receiver, so every agent reads and writes the same file-level
 * value.
 */
private var AnalyticsAgent.appSessionEventDescriptions: Map<String, Any>?
    get() = descriptions
    set(value) {
        descriptions = value
    }

fun AnalyticsAgent.startAppSessionEvent() {
    // Calling start again replaces any pending start time and drops the earlier unended session.
    appSessionEventDescriptions = mapOf(
        PARAM_START to System.currentTimeMillis()
    )
}

fun AnalyticsAgent.endAppSessionEvent() {
    // Ending when no session was started returns without logging.
    val eventDescriptions: Map<String, Any> = appSessionEventDescriptions ?: return
    val mutableEventDescriptions: MutableMap<String, Any> = eventDescriptions.toMutableMap()

    val start = eventDescriptions[PARAM_START] as Long
    val quit = System.currentTimeMillis()
    // If the clock moved backwards, the duration is clamped to zero: start 5000 and quit 4000 give
    // 0, not -1000.
    val duration = (quit - start).coerceAtLeast(0L)

    mutableEventDescriptions[PARAM_QUIT] = quit
    mutableEventDescriptions[PARAM_DURATION] = duration

    logEvent(name = NAME, descriptions = mutableEventDescriptions)

    // Cleared after logging, so a second end call logs nothing until start runs again.
    appSessionEventDescriptions = null
}
