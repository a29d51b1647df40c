package com.privovio.community.source.remote.service.talk.api

import com.google.gson.annotations.SerializedName
import com.privovio.backend2.base.model.exception.EmptyBodyException

/** Every talk answer: its response code and message, and the call's [data] when it has one. */
data class TalkResponse<T>(
    @SerializedName("ResponseCode") val responseCode: Int? = null,
    @SerializedName("ResponseMsg") val responseMsg: String? = null,
    @SerializedName("Data") val data: T? = null
) {
    /** The call's data; [EmptyBodyException] when the answer has none. */
    fun toRealResponse(): T = data ?: throw EmptyBodyException()
}
