package com.privovio.domain_logdatarecorder.data.information

/**
 * The client information
 */
data class ClientInformation(
    /**
     * Platform
     */
    val platform: Platform,
    /**
     * APP version
     */
    val appVersion: String,
    /**
     * Os name, ex: IOS, Android
     */
    val osName: String,
    /**
     * Os version
     */
    val osVersion: String,
    /**
     * Manufacturer
     */
    val manufacturer: String,
    /**
     * Model name
     */
    val modelName: String,
    /**
     * App id
     */
    val appId: Int
) {
    /**
     * True only when every field equals EMPTY's. Because data class equality compares all fields,
     * a single non-blank field or an appId other than -1 makes it non-empty.
     */
    fun isEmpty(): Boolean {
        return this == EMPTY
    }
    companion object {
        val EMPTY: ClientInformation = ClientInformation(
            platform = Platform.Other(-1),
            appVersion = "",
            osName = "",
            osVersion = "",
            manufacturer = "",
            modelName = "",
            appId = -1
        )
    }
}
