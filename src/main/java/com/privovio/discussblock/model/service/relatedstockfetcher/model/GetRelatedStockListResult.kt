/*
 * Holds the related stocks that Gson reads from the "relatedStocks" JSON field, and stays empty
 * when that field is absent.
 */
package com.privovio.discussblock.model.service.relatedstockfetcher.model

import com.google.gson.annotations.SerializedName

data class GetRelatedStockListResult(
    @SerializedName("relatedStocks")
    val relatedStocks: List<RelatedStock> = listOf()
)
