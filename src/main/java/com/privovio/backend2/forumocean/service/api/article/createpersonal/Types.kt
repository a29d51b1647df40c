/*
 * Gson reply shape for creating a personal article, holding a nullable articleId.
 */
package com.privovio.backend2.forumocean.service.api.article.createpersonal

import com.google.gson.annotations.SerializedName

data class CreatePersonalArticleResponseBody(
    @SerializedName("articleId") val articleId: Long? = null
)
