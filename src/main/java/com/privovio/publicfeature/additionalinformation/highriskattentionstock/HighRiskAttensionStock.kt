/*
 * Holds one stock's high-risk attention figures as an immutable data class extending
 * AdditionalInformation, so it can be passed wherever that base type is accepted; nextDisposition
 * is the only field allowed to be null.
 */
package com.privovio.publicfeature.additionalinformation.highriskattentionstock

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class HighRiskAttensionStock(
    val commKey: String,
    val attention: Int,
    val disposition: Int,
    val nextDisposition: Int?,
    val incomeUrl: String,
    /**
     * 5日累積漲幅%
     *
     * ex: 5.0 => 5%
     */
    val changeRange5Day: Double,
    /**
     * 股本
     */
    val outstandingShares: Double,
    /**
     * 第5日收盤價
     */
    val close5Day: Double,
    val volume59Day: Double,
    val brokerVolumeMax: Double,
    /**
     * 當日沖銷交易量
     */
    val dayTradeVolume6Day: Double,
    val longShort: Double,
    /**
     * 借券賣出庫存數
     */
    val borrowedSecurityVolume6Day: Double,
    /**
     * 股價淨值比
     */
    val priceBookRatio: Double
): AdditionalInformation() {
    companion object {
        /**
         * The string repeats the simple class name as a literal, so renaming the class leaves this
         * value unchanged.
         */
        const val TYPE_NAME = "HighRiskAttensionStock"
    }
}
