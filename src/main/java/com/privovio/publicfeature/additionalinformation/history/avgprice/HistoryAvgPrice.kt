/*
 * Pairs a trading-day offset with that day's average price as one AdditionalInformation value.
 */
package com.privovio.publicfeature.additionalinformation.history.avgprice

import com.privovio.domain_additionalinformation.data.AdditionalInformation

data class HistoryAvgPrice(
    /**
     * 往回幾個交易日的index
     * ex:往回第3個交易日
     */
    val index: Int,
    /**
     * 那天的平均股價
     */
    val price: Double
): AdditionalInformation()
