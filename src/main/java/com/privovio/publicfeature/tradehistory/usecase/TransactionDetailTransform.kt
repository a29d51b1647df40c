package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
* 將來源資料交由交易明細收集器轉換
* */
internal suspend fun FlowCollector<Map<Long, UsaStockTick>>.transactionDetailTransform(
    flow: Flow<UsaTradeHistoryUseCaseImpl.Action>,
    impl: UsaTradeHistoryUseCaseImpl,
    commodityId: String
) {
    // Suspends until the source flow completes; each action is passed to
    // TransactionDetailTransformCollector, which emits its maps into this collector.
    flow
        .collect(TransactionDetailTransformCollector(this, impl,commodityId))
}
