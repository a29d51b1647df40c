/*
 * One related stock read by Gson, holding its id, its name and a score, each blank or zero by
 * default.
 */
package com.privovio.discussblock.model.service.relatedstockfetcher.model

import com.google.gson.annotations.SerializedName

data class RelatedStock(
    @SerializedName("stockId")
    val stockId: String = "",
    @SerializedName("stockName")
    val stockName: String = "",
    @SerializedName("score")
    val score: Double = 0.0
)
