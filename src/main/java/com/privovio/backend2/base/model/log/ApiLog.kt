/*
 * A plain value holder for the app id, platform code, app version and device fields. Each
 * @SerializedName key equals its property name, so Gson writes the JSON under exactly these names.
 */
package com.privovio.backend2.base.model.log

import com.google.gson.annotations.SerializedName

/**
 * What the client tells the server about itself with each call (sent as a JSON header).
 */
data class ApiLog(
    @SerializedName("appId")
    val appId: Int,
    @SerializedName("platform")
    val platform: Int,
    @SerializedName("appVersion")
    val appVersion: String,
    @SerializedName("manufacturer")
    val manufacturer: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("osVersion")
    val osVersion: String
) {
    companion object {
        @JvmStatic
        fun create(
            appId: Int,
            platform: Int,
            appVersion: String,
            manufacturer: String,
            model: String,
            osVersion: String
        ): ApiLog = ApiLog(appId, platform, appVersion, manufacturer, model, osVersion)
    }
}
