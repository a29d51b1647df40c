/*
 * Adapts the market tick stream into market order maps. Each emission from the injected use case
 * is transformed key by key: the map keys stay as they are, and nineteen tick fields are copied
 * into a MarketOrder.
 */
package com.privovio.publicfeature.marketorder

import com.privovio.publicfeature.additionalinformation.markettick.MarketTickUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetMarketOrderUseCaseImpl(private val useCase: MarketTickUseCase) : GetMarketOrderUseCase {
    override fun invoke(commodityIds: List<String>): Flow<Map<String, MarketOrder>> {
        // The commodity ids are passed on unchanged. The returned flow emits once per upstream
        // emission, so the tick use case alone decides its timing.
        return useCase.invoke(commodityIds).map {
            // Arguments are positional, so their order must match MarketOrder's constructor, and
            // many neighbouring fields share a type, so a swap would still compile. Along the way,
            // timestamp becomes timeInMillis and the totalMarket prefix becomes total.
            it.mapValues { (_, value) ->
                MarketOrder(
                    value.timestamp,
                    value.totalMarketBuyQuality,
                    value.totalMarketBuyCount,
                    value.totalMarketBuyAverageQuality,
                    value.totalMarketSellQuality,
                    value.totalMarketSellCount,
                    value.totalMarketSellAverageQuality,
                    value.totalMarketBuySellOverQuality,
                    value.totalMarketBuySellOverCount,
                    value.totalMarketBuySellOverAverageQuality,
                    value.stockBuyQuality,
                    value.stockBuyCount,
                    value.stockBuyAverageQuality,
                    value.stockSellQuality,
                    value.stockSellCount,
                    value.stockSellAverageQuality,
                    value.stockBuySellOverQuality,
                    value.stockBuySellOverCount,
                    value.stockBuySellOverAverageQuality
                )
            }
        }
    }
}
