/*
 * Sends the market-data calls through the service on the IO dispatcher by default. Every call
 * reads the authorization from setting when it runs. getDtno also fills the app id and member guid
 * headers from setting and unwraps its answer. The tick calls return the service bodies as they
 * are, apart from the batch call, which joins its lists first.
 */
package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.extension.toRealResponseOrThrow
import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.api.getinternationalnewtick.InternationalNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getnewtickinfo.GetNewTickInfoResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [RealTimeAfterMarketWeb] over [RealTimeAfterMarketService], sent as the member [setting] holds.
 */
class RealTimeAfterMarketWebImpl(
    override val setting: Setting,
    private val service: RealTimeAfterMarketService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : RealTimeAfterMarketWeb {

    /**
     * callForBody gives a DtnoWithError, and mapCatching turns it into DtnoData through
     * toRealResponseOrThrow. Whatever that throws becomes a failed Result instead of escaping.
     */
    override suspend fun getDtno(
        dtNo: Long,
        paramStr: String,
        assignSpid: String,
        keyMap: String,
        filterNo: Long
    ): Result<DtnoData> = callForBody(dispatcher) {
        // appId and identityToken.memberGuid are read from setting on every call, not at
        // construction, so changes to the setting's values show up in the next request.
        service.getDtno(
            authorization = setting.authorization(),
            dtNo = dtNo,
            paramStr = paramStr,
            assignSpid = assignSpid,
            keyMap = keyMap,
            filterNo = filterNo,
            xAppId = setting.appId,
            xUserId = setting.identityToken.memberGuid
        )
    }.mapCatching { it.toRealResponseOrThrow() }

    /**
     * Passes the key and sequence through unchanged, and the body is the result.
     */
    override suspend fun getMarketNewTick(
        commKey: String,
        statusCode: String
    ): Result<MarketNewTickResponse> = callForBody(dispatcher) {
        service.getMarketNewTick(setting.authorization(), commKey, statusCode)
    }

    /**
     * Same pass-through as getMarketNewTick, against the international path.
     */
    override suspend fun getInternationalNewTick(
        commKey: String,
        statusCode: String
    ): Result<InternationalNewTickResponse> = callForBody(dispatcher) {
        service.getInternationalNewTick(setting.authorization(), commKey, statusCode)
    }

    /**
     * Both lists are joined with commas, and the server pairs them by position. For example,
     * stockIds ["2330","2317"] with statusCodes [5,0] sends commKeys "2330,2317" and statusCodes
     * "5,0", so the two lists must share order.
     */
    override suspend fun getNewTickInfo(
        stockIds: List<String>,
        statusCodes: List<Int>,
        type: Boolean
    ): Result<GetNewTickInfoResponse> = callForBody(dispatcher) {
        // Empty lists are sent as empty strings.
        service.getNewTickInfo(
            authorization = setting.authorization(),
            commKeys = stockIds.joinToString(","),
            statusCodes = statusCodes.joinToString(","),
            type = type
        )
    }
}
