/*
 * Retrofit declarations for market data. One call reads a numbered data table (dtno), and three
 * poll ticks: the market index, an international index, and a batch of stocks. Every call takes
 * the Authorization header. Only the table call also sends the app id and user id headers, and it
 * is answered in a wrapper that still holds a possible error.
 */
package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.model.response.dtno.DtnoWithError
import com.privovio.backend2.realtimeaftermarket.service.api.getinternationalnewtick.InternationalNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getnewtickinfo.GetNewTickInfoResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The Retrofit service of the market data tables and ticks.
 */
interface RealTimeAfterMarketService {

    /**
     * Every query parameter is non-null, so keyMap and filterNo are always sent, even when empty
     * or 0. The two X-Cm headers are added on top of Authorization.
     */
    @GET(ServicePaths.DTNO)
    suspend fun getDtno(
        @Header("Authorization") authorization: String,
        @Query("dtNo") dtNo: Long,
        @Query("paramStr") paramStr: String,
        @Query("assignSpid") assignSpid: String,
        @Query("keyMap") keyMap: String,
        @Query("filterNo") filterNo: Long,
        @Header("X-Cm-AppId") xAppId: Int,
        @Header("X-Cm-UserId") xUserId: String
    ): Response<DtnoWithError>

    /**
     * statusCode is the sequence number as a string, and the answer holds ticks since that number.
     */
    @GET(ServicePaths.MARKET_NEW_TICK)
    suspend fun getMarketNewTick(
        @Header("Authorization") authorization: String,
        @Query("commKey") commKey: String,
        @Query("statusCode") statusCode: String
    ): Response<MarketNewTickResponse>

    /**
     * Same query shape as getMarketNewTick, but answered by a single international tick with its
     * chart.
     */
    @GET(ServicePaths.INTERNATIONAL_NEW_TICK)
    suspend fun getInternationalNewTick(
        @Header("Authorization") authorization: String,
        @Query("commKey") commKey: String,
        @Query("statusCode") statusCode: String
    ): Response<InternationalNewTickResponse>

    /**
     * commKeys and statusCodes are comma lists paired by position. Retrofit sends type as "true"
     * or "false".
     */
    @GET(ServicePaths.NEW_TICK_INFO)
    suspend fun getNewTickInfo(
        @Header("Authorization") authorization: String,
        @Query("commKeys") commKeys: String,
        @Query("statusCodes") statusCodes: String,
        @Query("type") type: Boolean
    ): Response<GetNewTickInfoResponse>
}
