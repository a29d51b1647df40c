/*
 * Carries one stock-type commodity's static data as AdditionalInformation: its code, name, market,
 * industry and category codes, reference price with up and down limits, and open and close
 * timestamps.
 */
package com.privovio.publicfeature.additionalinformation.stockcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 股票類型的商品
 */
data class StockCommodity(
    /**
     * 商品代碼
     */
    val commKey: String,
    /**
     * 商品名稱
     */
    val commName: String,
    /**
     * 市場種類
     */
    val marketType: Int,
    /**
     * 產業種類
     */
    val industryType: Int,
    /**
     * 進階商品種類
     */
    val advancedCategory: Int,
    /**
     * 參考價
     */
    val refPrice: Double,
    /**
     * 漲停價
     */
    val limitUp: Double,
    /**
     * 跌停價
     */
    val limitDown: Double,
    /**
     * 開盤時刻(時間戳)
     */
    val marketOpenTime: Long,
    /**
     * 收盤時刻(時間戳)
     */
    val marketCloseTime: Long
) : AdditionalInformation() {
    companion object {
        /**
         * Constant type label, equal to this class's simple name.
         */
        const val TYPE_NAME = "StockCommodity"
    }
}
