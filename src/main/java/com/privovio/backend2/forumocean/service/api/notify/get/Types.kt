/*
 * Gson shape of one notification as answered: its kind, merge key, newness flag, update time,
 * title, content, image URL and link, and the replacement entries its text refers to.
 */
package com.privovio.backend2.forumocean.service.api.notify.get

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin gives a no-arg constructor and a key absent from
 * the JSON stays null.
 */
data class GetNotifyResponseBody(
    @SerializedName("noticeType") val noticeType: String? = null,
    @SerializedName("mergeKey") val mergeKey: String? = null,
    @SerializedName("isNew") val isNew: Boolean? = null,
    @SerializedName("updatedTime") val updatedTime: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("replacement") val replacement: List<NotifyReplacement>? = null
)

/** A placeholder of a notice's text: what it names ("Member", "Stock", "Group") and the id. */
data class NotifyReplacement(
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: String? = null
)
