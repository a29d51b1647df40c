package com.privovio.chipkstockholder.model.market

/**
 * 走馬燈所需要資料 realtime 即時更新
 */
interface MarqueeRealTime {

    /**
     * 走馬燈要顯示當中的順序
     */
    val serialNum: Int

    /**
     * 資料變動
     */
    val change: Double?

    val value: Double?
}
