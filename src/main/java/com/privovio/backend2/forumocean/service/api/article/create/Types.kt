/*
 * Gson reply shape for article creation, holding only a nullable articleId.
 */
package com.privovio.backend2.forumocean.service.api.article.create

import com.google.gson.annotations.SerializedName

data class CreateArticleResponseBody(
    @SerializedName("articleId") val articleId: Long? = null
)
