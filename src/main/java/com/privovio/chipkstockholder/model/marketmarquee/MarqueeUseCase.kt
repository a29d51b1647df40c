package com.privovio.chipkstockholder.model.marketmarquee

import kotlinx.coroutines.flow.Flow

/**
 * 跑馬燈邏輯層
 */
interface MarqueeUseCase {

    /**
     * 開始產生跑馬燈訊息
     *
     * @param duration 輪播間隔
     */
    fun getMarketMarqueeFlow(duration : Long): Flow<MarketMarquee>

    /**
     * 釋放資源
     */
    fun release()
}
