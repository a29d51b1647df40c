package com.privovio.cunstomgroup.model.popularstock

import com.google.gson.annotations.SerializedName
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStock

/**
 * The popular stocks kept between runs and when they expire (epoch seconds).
 */
data class PopularStockRecord(
    @SerializedName("stocks")
    val stocks: List<PopularStock?>?,
    @SerializedName("expiredTime")
    val expiredTime: Int?
)
