/*
 * Gson reply shape for creating a question, holding a nullable articleId.
 */
package com.privovio.backend2.forumocean.service.api.article.createquestion

import com.google.gson.annotations.SerializedName

data class CreateQuestionResponseBody(
    @SerializedName("articleId") val articleId: Long? = null
)
