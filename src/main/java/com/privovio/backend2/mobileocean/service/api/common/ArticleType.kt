package com.privovio.backend2.mobileocean.service.api.common

import com.google.gson.annotations.SerializedName

/**
 * The kind of a forum article, with the number the server sends for it.
 */
enum class ArticleType(val value: Byte) {
    @SerializedName("0")
    GeneralArticle(0),

    @SerializedName("1")
    GeneralCommet(1),

    @SerializedName("2")
    Question(2),

    @SerializedName("3")
    QuestionCommet(3),

    @SerializedName("4")
    RetweetArticle(4);
}
