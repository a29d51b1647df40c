package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey

/**
 * compareToIndex picks the path for a chip update: initialize builds a new bar and merge updates
 * an existing one. Both may return null to leave the cache unchanged, for example when the update
 * belongs to another stock.
 */
interface AdditionalInformationChartBaseCombiner {

    /**
     * 支援的 chart base
     */
    fun supportChartBaseKey(): InformationKey

    /**
     * 比較目前 chart base 的 index 與籌碼資料最新一筆的 index
     * @param chartBase 目前 candlestick chart base
     * @param information 新的籌碼資料
     */
    fun compareToIndex(chartBase: ChartBase, information: AdditionalInformation): Int

    /**
     * 當最新一筆之 index 與送出 websocket 之前的值不一樣呼叫
     *
     * @param commKey 目前商品代號
     * @param minuteInterval 分鐘數的間隔
     * @param information 籌碼更新資料
     */
    fun initialize(commKey: String, minuteInterval: Int, information: AdditionalInformation): ChartBase?

    /**
     * 當最新一筆之 index 與送出 websocket 之前的值一樣時呼叫
     * 1. 將目前已存在的基本資料加上新的籌碼，要套用的個股不同不用重新產生 candlestick
     * 2. 要套用的個股相同，需重新產生 candlestick
     *
     * @param commKey 目前商品代號
     * @param minuteInterval 分鐘數的間隔
     * @param chartBase 目前 candlestick chart base
     * @param information 籌碼更新資料
     */
    fun merge(
        commKey: String,
        minuteInterval: Int,
        chartBase: ChartBase,
        information: AdditionalInformation
    ): ChartBase?
}
