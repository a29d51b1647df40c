/*
 * Gson-read answer to liking an article: whether it succeeded.
 */
package com.privovio.backend2.mobileocean.service.api.likearticle

import com.google.gson.annotations.SerializedName

data class LikeArticleResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
