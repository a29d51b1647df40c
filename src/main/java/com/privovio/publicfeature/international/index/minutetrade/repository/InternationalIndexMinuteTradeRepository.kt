package com.privovio.publicfeature.international.index.minutetrade.repository

import io.reactivex.Flowable

/**
 * 海外指數分鐘交易資料來源
 */
interface InternationalIndexMinuteTradeRepository {

    /**
     * 取得指數分鐘交易資料
     *
     * @param stockId 股票代號
     */
    fun getData(stockId: String): Flowable<List<RepositoryInternationalIndexMinuteTrade>>
}
