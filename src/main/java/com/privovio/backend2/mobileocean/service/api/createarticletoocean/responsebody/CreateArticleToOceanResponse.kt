package com.privovio.backend2.mobileocean.service.api.createarticletoocean.responsebody

import com.google.gson.annotations.SerializedName

/** The answer to sending a suggestion: the article it became. */
data class CreateArticleToOceanResponse(
    @SerializedName("isSuccess") val isResponseSuccess: Boolean = false,
    @SerializedName("articleId") val articleId: Long? = null
)
