/*
 * Declares the Retrofit POST that asks for the stocks related to one stock, sending the caller's
 * Authorization value as a header and the parameter object as the body.
 */
package com.privovio.discussblock.model.service.relatedstockfetcher

import com.privovio.discussblock.model.service.relatedstockfetcher.model.GetRelatedStockListResult
import com.privovio.discussblock.model.service.relatedstockfetcher.param.GetRelatedStockListParam
import com.privovio.backend2.base.ServicePaths
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The service of the stocks related to a stock.
 */
interface RelatedStockFetcher {
    /**
     * Because the call returns Response, an error HTTP status comes back as a response to inspect
     * rather than as a thrown exception.
     */
    @POST(ServicePaths.RELATED_STOCK_LIST)
    suspend fun getRelatedStockList(
        @Header("Authorization") authorization: String,
        @Body param: GetRelatedStockListParam
    ): Response<GetRelatedStockListResult>
}
