/*
 * Request parameters that Gson writes under the capitalized keys StockId and Count.
 */
package com.privovio.discussblock.model.service.relatedstockfetcher.param

import com.google.gson.annotations.SerializedName

data class GetRelatedStockListParam(
    @SerializedName("StockId")
    val stockId: String,
    @SerializedName("Count")
    val fetchCount: Int,
)
