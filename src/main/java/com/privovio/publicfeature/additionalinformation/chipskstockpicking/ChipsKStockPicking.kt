package com.privovio.publicfeature.additionalinformation.chipskstockpicking

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A ChipsKStockPicking row; the properties follow the config's columns:
 * 傳輸序號, 時間, 標的, 漲跌, 漲跌幅, 符合的即時條件, 符合的盤後條件, 股價.
 * The two conditions are bit sets (one bit a condition; see realtimechipcondition's RealtimeCondition/ChipCondition).
 */
data class ChipsKStockPicking(
    val serialNumber: Long,
    val timeInMillis: Long,
    val stockId: String,
    val priceChanged: Double,
    val priceChangedPercentage: Double,
    val realtimeCondition: Int,
    val chipCondition: Int,
    val closePrice: Double
) : AdditionalInformation()
