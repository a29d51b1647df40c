/*
 * Describes a client's session and device, with EMPTY as a sentinel whose fields are blank strings
 * and -1 codes.
 */
package com.privovio.domain_user_behavior.data.information

/**
 * the client information
 */
data class ClientInformation(
    val sessionId: String,
    val appId: Int,
    val platform: Platform,
    val appVersion: String,
    val osVersion: String,
    val device: String
) {
    fun isEmpty(): Boolean {
        // Data-class equality compares all six fields, so an instance counts as empty only when
        // every value matches EMPTY.
        return this == EMPTY
    }

    companion object {
        val EMPTY: ClientInformation = ClientInformation(
            sessionId = "",
            appId = -1,
            platform = Platform.Other(-1),
            appVersion = "",
            osVersion = "",
            device = ""
        )
    }
}
