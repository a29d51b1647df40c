package com.privovio.backend2.forumocean.service.api.notify.get

import com.google.gson.annotations.SerializedName

data class GetNotifyResponseBody(
    @SerializedName("noticeType") val noticeType: String? = null,
    @SerializedName("mergeKey") val mergeKey: String? = null,
    @SerializedName("isNew") val isNew: Boolean? = null,
    @SerializedName("updatedTime") val updatedTime: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("imgUrl") val imgUrl: String? = null,
    @SerializedName("url") val url: String? = null
)
