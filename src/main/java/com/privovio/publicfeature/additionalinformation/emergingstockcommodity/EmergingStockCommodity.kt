package com.privovio.publicfeature.additionalinformation.emergingstockcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * 興櫃商品基本資訊
 *
 * @property commKey 商品代號
 * @property commName 商品名稱
 * @property marketType 市場別
 * @property industryType 產業別
 * @property advancedCategory 進階類別
 * @property referencePrice 參考價
 * @property marketOpenTime 當日開盤時間
 * @property marketCloseTime 當日收盤時間
 */

data class EmergingStockCommodity(
    val commKey: String,
    val commName: String,
    val marketType: Int,
    val industryType: Int,
    val advancedCategory: Int,
    val referencePrice: Double,
    val marketOpenTime: Long,
    val marketCloseTime: Long
) : AdditionalInformation() {
    companion object {
        /**
         * A compile-time constant, so it can serve as a label in annotations and when branches for
         * this information type.
         */
        const val TYPE_NAME = "EmergingStockCommodity"
    }
}
