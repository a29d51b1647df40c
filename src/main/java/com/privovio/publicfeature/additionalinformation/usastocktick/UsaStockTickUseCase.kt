package com.privovio.publicfeature.additionalinformation.usastocktick

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.history.HistoryRepository
import com.privovio.publicfeature.additionalinformation.common.history.HistoryUseCase
import com.privovio.publicfeature.additionalinformation.common.tick.StockTickRequestPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

/**
 * 提供 [UsaStockTick] 歷史成交明細的使用方法。
 *
 * @param repository the history repository that serves and keeps the ticks.
 */
class UsaStockTickUseCase(repository: HistoryRepository) {

    private val historyUseCase = HistoryUseCase(repository)

    /**
     * Emits once the [quantity] ticks of [commKey] going back from serial number [startSeqNo],
     * then completes; a failed query fails the flow.
     *
     * @param isNeedInit true for a first page: the history cache of [commKey] is checked for
     * expiry and starts listening to the realtime calculations.
     */
    operator fun invoke(
        commKey: String,
        startSeqNo: Long,
        quantity: Int,
        isNeedInit: Boolean
    ): Flow<List<UsaStockTick>> = flow {
        val ticks = historyUseCase(
            UsaStockTick::class,
            UsaStockTick.REQUEST_TYPE,
            UsaStockTick.RESPONSE_TYPE,
            StockTickRequestPayload(commKey, startSeqNo, quantity).toJson(),
            emptyList(),
            CacheStrategy.Plus(1, TimeUnit.MINUTES),
            isNeedInit
        ).getOrThrow().filterIsInstance<UsaStockTick>()
        emit(ticks)
    }
}
