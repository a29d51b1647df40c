package com.privovio.backend2.userbehavior.service.api.common

import com.google.gson.annotations.SerializedName

/**
 * One user-behaviour event as uploaded.
 *
 * @property time when it happened, epoch milliseconds
 * @property duration how long it lasted in milliseconds, for timed events
 */
data class Event(
    @SerializedName("descriptions") val descriptions: Map<String, Any?>?,
    @SerializedName("name") val name: String,
    @SerializedName("time") val time: Long,
    @SerializedName("duration") val duration: Long?
)

/** The body of an upload: the session's client and its events. */
data class ReportRequest(
    @SerializedName("events") val events: List<Event>,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("appId") val appId: Int,
    @SerializedName("platformType") val platformType: Int,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("device") val device: String
)
