/*
 * Supplies a stream of investor-trade history records for one stock id.
 */
package com.privovio.publicfeature.investortrade.repository

import io.reactivex.Flowable

interface InvestorTradeHistoryRepository {

    /**
     * @param stockId 股票代碼
     */
    fun getData(stockId: String): Flowable<List<RepositoryInvestorTrade>>
}
