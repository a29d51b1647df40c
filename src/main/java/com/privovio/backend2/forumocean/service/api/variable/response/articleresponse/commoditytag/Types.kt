/*
 * Gson shapes of a commodity tag on an article: the commodity key, its market as an enum, and a
 * bull-or-bear Int.
 */
package com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag

import com.google.gson.annotations.SerializedName

/** The market of a tagged target. */
enum class StockType {
    @SerializedName("Stock")
    Stock,
    @SerializedName("USStock")
    USStock,
    @SerializedName("Index")
    Index,
    @SerializedName("Futures")
    Futures
}

/**
 * A type string that Gson does not match to a StockType name reads as null rather than failing.
 */
data class CommodityTagInfo(
    @SerializedName("commodityKey") val commodityKey: String? = null,
    @SerializedName("type") val type: StockType? = null,
    @SerializedName("bullOrBear") val bullOrBear: Int? = null
)
