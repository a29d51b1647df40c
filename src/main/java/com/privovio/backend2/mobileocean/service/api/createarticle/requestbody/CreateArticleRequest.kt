package com.privovio.backend2.mobileocean.service.api.createarticle.requestbody

import com.google.gson.annotations.SerializedName

/** The body of posting an article. */
data class CreateArticleRequest(
    @SerializedName("content") val content: String,
    @SerializedName("question") val question: ArticleAppendQuestionParam? = null,
    @SerializedName("club") val club: ArticleAppendClubParam? = null,
    @SerializedName("attach") val attach: ArticleAppendParam? = null
)
