/*
 * Holds one quote tick for a commodity key: deal price and volume, session high, low, open and
 * average, volumes split into major and retail buy and sell parts, optional estimates and a serial
 * number. Ticks of this type are ordered by serial number only, and comparisons against any other
 * AdditionalInformation go to the parent's rule.
 */
package com.privovio.publicfeature.additionalinformation.stockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Only estimatedValue, estimatedRatio and totalTransactionAmount may be null; every other field is
 * always present.
 */
data class StockCalculation(
    val commKey: String,
    val closePrice: Double,//成交價
    val dealAmount: Long,//成交量
    val totalVolume: Long,//總量
    val priceChangedPercentage: Double,//漲幅
    val priceChanged: Double,//漲跌
    val dealTimeInMillis: Long,//成交時間
    val transactionType: Byte,//成交類型, 見 TRANSACTION_TYPE_*
    val bidPrice: Double, //買入成交價
    val askPrice: Double,//賣出成交價
    val serialNumber: Long,//流水號
    val highestPrice: Double,//最高價
    val lowestPrice: Double,//最低價
    val openPrice: Double,//開盤價
    val averagePrice: Double,//均價
    val majorVolume: Long,//內外盤
    val majorTotalVolume: Long,//內盤買量(內盤內價)+內盤賣量(外盤內價)
    val majorBuyVolume: Long,//內盤買量(內盤內價)
    val majorSellVolume: Long,//內盤賣量(外盤內價)
    val retailTotalVolume: Long,//外盤賣量(內盤外價)+外盤買量(外盤外價)
    val retailBuyVolume: Long,//外盤賣量(內盤外價)
    val retailSellVolume: Long,//外盤買量(外盤外價)
    val retailVolume: Long,//零量
    val estimatedValue: Double?,//預估正股
    val estimatedRatio: Double?,//預估價差
    val index: Int,
    val totalTransactionAmount: Double?,//總成交金額
) : AdditionalInformation() {
    /**
     * Example: a tick with serial 120 compared to one with 118 returns 1. Equal serials return 0
     * whatever the prices, so two different ticks sharing a serial compare as equal.
     */
    override fun compareTo(other: AdditionalInformation): Int {
        return if (other is StockCalculation) {
            if (serialNumber > other.serialNumber) {
                1
            } else if (serialNumber == other.serialNumber) {
                0
            } else if (serialNumber < other.serialNumber) {
                -1
            } else {
                super.compareTo(other)
            }
        } else {
            super.compareTo(other)
        }
    }

    companion object {
        /**
         * Codes stored in transactionType.
         */
        const val TRANSACTION_TYPE_BID: Byte = 0 //內盤
        const val TRANSACTION_TYPE_ASK: Byte = 1//外盤
        const val TRANSACTION_TYPE_NEUTRAL: Byte = 2 //無
    }
}
