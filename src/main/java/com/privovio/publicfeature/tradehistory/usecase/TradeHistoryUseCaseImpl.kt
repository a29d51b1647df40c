/*
 * Builds one stock's trade history stream by joining live commodity data with repository trade
 * records. Commodity lists are collected on the IO dispatcher and bridged into a Flowable, and the
 * entry for this stock is picked out. Each new entry restarts the repository stream through
 * switchMap. Every record is then converted by the side and price helpers and stamped with that
 * entry's reference and limit prices.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCase
import com.privovio.publicfeature.tradehistory.repository.TradeHistoryRepository
import io.reactivex.Flowable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.rxFlowable

internal class TradeHistoryUseCaseImpl(
    private val tradeHistoryRepository: TradeHistoryRepository,
    private val stockCommodityUseCase: StockCommodityUseCase,
) : TradeHistoryUseCase {

    override fun invoke(stockId: String): Flowable<List<TradeHistory>> {
        // An emission with no entry matching stockId is dropped. distinctUntilChanged skips a
        // commodity equal to the last one, so repeats do not resubscribe to the repository.
        return rxFlowable {
            stockCommodityUseCase.invoke(listOf(stockId))
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    trySend(it)
                }
        }.map { it.filter { commodity -> commodity.stockId == stockId } }
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .distinctUntilChanged()
            .switchMap { commodity ->
                tradeHistoryRepository.getData(stockId).map { list ->
                    list.map { tradeHistory ->
                        TradeHistory(
                            getTradeType(tradeHistory.type),
                            tradeHistory.price,
                            tradeHistory.tradeVolume,
                            tradeHistory.totalVolume,
                            tradeHistory.timeInMillis,
                            getTradePrice(tradeHistory.bidPrice),
                            getTradePrice(tradeHistory.askPrice),
                            commodity.referencePrice,
                            commodity.limitUp,
                            commodity.limitDown,
                            tradeHistory.loadMore
                        )
                    }
                }
            }
    }

    /**
     * Maps the integer side code: 1 is Ask and 2 is Bid. Both 0 and any other value, such as 7,
     * fall back to Neutral.
     */
    internal fun getTradeType(transactionType: Int): TradeHistory.TradeType {
        return when (transactionType) {
            0 -> TradeHistory.TradeType.Neutral
            1 -> TradeHistory.TradeType.Ask
            2 -> TradeHistory.TradeType.Bid
            else -> TradeHistory.TradeType.Neutral
        }
    }

    internal fun getTradePrice(price: Double): TradeHistory.Price {
        // For example, 12.5 becomes Limit(12.5), while 0.0 or NaN becomes None.
        return if (price.isNaN() || price == 0.0) {
            TradeHistory.Price.None
        } else {
            TradeHistory.Price.Limit(price)
        }
    }
}
