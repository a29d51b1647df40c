/*
 * A deprecated AdditionalInformation record holding a commodity type name plus start and expiry
 * times as Long values.
 */
package com.privovio.domain_additionalinformation.data

/**
 * 行情快取有效時間
 */
@Deprecated(
    message = "Deprecate at 5.1.0, only keep class, its useCase will be change to Use CommodityValidTime",
    replaceWith = ReplaceWith(
        expression = "Use CommodityValidTime"
    )
)
data class MarketDataCacheValidTime(
    /**
     * 種類名稱
     */
    val commodityTypeName: String,
    /**
     * 到期時間
     */
    val expiredTime: Long,
    /**
     * 開始時間
     */
    val startTime: Long
) : AdditionalInformation() {
    companion object {
        /**
         * 種類名稱
         */
        const val TYPE_NAME = "MarketDataCacheValidTime"

        val KEY_NAME_PATH = listOf("CommodityType")

        /**
         * 顯示文字定義
         */
        val COLUMN_NAME = listOf("到期時間", "商品類型", "開始時間")
    }

    /**
     * Two of these order by expiredTime, so the earlier expiry sorts first. Against any other
     * AdditionalInformation subtype, the parent's comparison decides.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is MarketDataCacheValidTime) {
            expiredTime.compareTo(other.expiredTime)
        } else {
            super.compareTo(other)
        }
    }
}
