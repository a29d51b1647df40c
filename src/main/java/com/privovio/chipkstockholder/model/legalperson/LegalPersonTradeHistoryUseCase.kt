/*
 * Contract that returns a stock's trade history as a Single.
 */
package com.privovio.chipkstockholder.model.legalperson

import io.reactivex.Single

interface LegalPersonTradeHistoryUseCase {

    operator fun invoke(stockId: String): Single<List<LegalPersonTradeHistory>>
}
