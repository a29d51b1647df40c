package com.privovio.publicfeature.calendar.dtno50408791

/**
 * Dtno50408791 資料存取層
 */
internal interface Dtno50408791Repository {

    /**
     * 透過 stocks 取得對應股票 Dtno50408791 資訊
     *
     * @param stocks 要請求的股票列表
     */
    suspend fun getDtnoData(
        stocks: List<String>
    ): Result<List<ResponseDtno50408791>>
}
