package com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles

import com.privovio.backend2.mobileocean.service.api.common.article.Article
import com.google.gson.annotations.SerializedName

/** The kinds of channels whose articles a member follows. */
enum class ChannelCategory(val value: Int) {
    ALL(0),
    Stock(1),
    Industry(2),
    SubIndustry(3),
    AbroadStock(4),
    HK(5),
    AHStocks(6)
}

/** A page of the followed channels' articles. */
data class GetFollowedChannelArticlesResponse(
    @SerializedName("articles") val articles: List<Article?>? = null
)
