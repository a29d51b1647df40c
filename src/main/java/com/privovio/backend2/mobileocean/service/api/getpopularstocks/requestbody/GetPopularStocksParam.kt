package com.privovio.backend2.mobileocean.service.api.getpopularstocks.requestbody

/**
 * @property count how many targets
 * @property market the market (0 all)
 */
data class GetPopularStocksParam(
    val count: Int,
    val market: Int
)
