package com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody

import com.google.gson.annotations.SerializedName

/**
 * The most discussed targets.
 *
 * @property updatedInSeconds how long the list holds before it should be asked again
 */
data class PopularStockCollection(
    @SerializedName("stocks") val stocks: List<PopularStock?>? = null,
    @SerializedName("updatedInSeconds") val updatedInSeconds: Int? = null
)

/** One popular target and its rank (1 first). */
data class PopularStock(
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("ranking") val ranking: Int? = null
)
