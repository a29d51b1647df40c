package com.privovio.backend2.mobileocean.service.api.createarticle.responsebody

import com.google.gson.annotations.SerializedName

/** The answer to posting an article or reply. */
data class CreateArticleResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null,
    @SerializedName("newArticleId") val newArticleId: Long? = null,
    @SerializedName("errorCode") val errorCode: Int = 0,
    @SerializedName("errorMessage") val errorMessage: String? = null
)
