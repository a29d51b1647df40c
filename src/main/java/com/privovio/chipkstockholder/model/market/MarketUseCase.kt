/*
 * Declares the market data sources: a coroutine Flow of marquee entries for a marquee type, and
 * RxJava Flowable quote streams keyed by commodity id.
 */
package com.privovio.chipkstockholder.model.market

import com.privovio.chipkstockholder.model.marketmarquee.MarketMarqueeType
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

interface MarketUseCase {

    suspend fun getMarketRealTimeFlow(nowType: MarketMarqueeType): Flow<MarqueeRealTime>

    fun getTaiwanMarketRealtime(commodityId: String): Flowable<TaiwanMarketRealtime>

    fun getOtherMarketRealtime(commodityId: String): Flowable<OtherMarketRealtime>
}
