/*
 * Contract for a flow of market marquee values whose update spacing is the duration argument,
 * alongside a parameterless release() method.
 */
package com.privovio.chipkstockholder.model.marquee

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow

/**
 * 市場走馬燈UseCase
 */
interface MarqueeUseCase {

    /**
     * 取得[MarketMarquee]數據
     *
     * @param duration 更新間距
     */
    @ExperimentalCoroutinesApi
    @FlowPreview
    fun getMarketMarqueeFlow(duration: Long): Flow<MarketMarquee>

    fun release()
}
