package com.privovio.backend2.realtimeaftermarket.service

import com.privovio.backend2.base.model.response.dtno.DtnoData
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.realtimeaftermarket.service.api.getinternationalnewtick.InternationalNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getmarketnewtick.MarketNewTickResponse
import com.privovio.backend2.realtimeaftermarket.service.api.getnewtickinfo.GetNewTickInfoResponse

/**
 * Market data tables (dtno) and tick polling.
 */
interface RealTimeAfterMarketWeb {

    val setting: Setting

    /**
     * A data table by its number.
     *
     * @param dtNo the table number
     * @param paramStr the table's parameters, e.g. "SPMode=2;DTMode=0;"
     * @param assignSpid the targets, ';' separated
     * @param keyMap the key map (conditions), if any
     * @param filterNo the filter number, 0 for none
     */
    suspend fun getDtno(
        dtNo: Long,
        paramStr: String,
        assignSpid: String,
        keyMap: String,
        filterNo: Long
    ): Result<DtnoData>

    /** The market index ticks of [commKey] from sequence [statusCode] on. */
    suspend fun getMarketNewTick(commKey: String, statusCode: String): Result<MarketNewTickResponse>

    /** The international index tick of [commKey] from sequence [statusCode] on. */
    suspend fun getInternationalNewTick(
        commKey: String,
        statusCode: String
    ): Result<InternationalNewTickResponse>

    /**
     * The latest ticks of [stockIds], each from its sequence in [statusCodes] (same order).
     *
     * @param type true for the full history since the sequence, false for the latest tick only
     */
    suspend fun getNewTickInfo(
        stockIds: List<String>,
        statusCodes: List<Int>,
        type: Boolean
    ): Result<GetNewTickInfoResponse>
}
