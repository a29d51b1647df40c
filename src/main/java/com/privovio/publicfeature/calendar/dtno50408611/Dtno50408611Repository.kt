package com.privovio.publicfeature.calendar.dtno50408611

import kotlin.Result

/**
 * Failures come back inside Result instead of being thrown to the caller.
 */
internal interface Dtno50408611Repository {

    /**
     * 取得 Dtno 50408611 資料
     *
     * @param stocks 股票代號
     */
    suspend fun getDtnoData(
        stocks: List<String>
    ): Result<List<ResponseDtno50408611>>
}
