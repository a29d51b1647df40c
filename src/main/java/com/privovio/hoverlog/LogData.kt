/*
 * Holds one log entry: event text, optional value text, and kind.
 */
package com.privovio.hoverlog

data class LogData(
    val eventString: String,
    val valueString: String = "",
    val type: EventType,
)
