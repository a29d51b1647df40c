/*
 * Gson shape of one commodity rank entry: its key and name, a Double score and an Int ranking,
 * each null when absent.
 */
package com.privovio.backend2.forumocean.service.api.rank.getcommodityrank

import com.google.gson.annotations.SerializedName

data class GetCommodityRankResponseBody(
    @SerializedName("commodityKey") val commodityKey: String? = null,
    @SerializedName("commName") val commName: String? = null,
    @SerializedName("score") val score: Double? = null,
    @SerializedName("ranking") val ranking: Int? = null
)
