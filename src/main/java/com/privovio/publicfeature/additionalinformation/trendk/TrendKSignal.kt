package com.privovio.publicfeature.additionalinformation.trendk

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A TrendKSignal row; the properties follow the config's columns:
 * 股票代號, 訊號時間.
 */
data class TrendKSignal(
    val stockId: String,
    val timeMillis: Long
) : AdditionalInformation()
