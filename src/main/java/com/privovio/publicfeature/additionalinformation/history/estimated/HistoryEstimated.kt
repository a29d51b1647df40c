/*
 * Pairs a trading-day offset with that day's average volume and a volumeRate as one
 * AdditionalInformation value.
 */
package com.privovio.publicfeature.additionalinformation.history.estimated

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class HistoryEstimated(
    /**
     * 往回幾個交易日的index
     * ex:往回第3個交易日
     */
    val index: Int,
    /**
     * 那天的平均成交量
     */
    val volume: Double,
    val volumeRate: Double
): AdditionalInformation() {
}
