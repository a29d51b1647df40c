/*
 * Holds one candlestick bar of an index compilation series and fits it into the shared chart base,
 * so bars sort and are tracked by their sequence number.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import java.util.concurrent.TimeUnit

data class IndexCompilationCandlestick(
    val average: Double?,
    override val index: Int,
    override val commKey: String,
    val minuteInterval: Int,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val changeRange: Double,
    val closePrice: Double,
    val totalVolume: Long,
    val timestamp: Long,
    val seqNo: Long,
    val intervalTotalPrice: Double,
    val totalPrice: Double
) : ChartBase() {

    companion object {
        const val TYPE_NAME = "CandlestickChartTick<ConceptStockCommodity,ConceptStockTick>"

        fun getKeyNamePath() = listOf("Key")

        fun getCacheStrategy() = CacheStrategy.Plus(30L, TimeUnit.SECONDS)
    }

    /**
     * Exposes seqNo as the serial number, which the combiner compares to decide whether a tick is
     * newer than this bar.
     */
    override val serialNumber: Long
        get() = seqNo

    override fun compareTo(other: AdditionalInformation): Int {
        // Two bars of this type are ordered by seqNo alone, and any other information falls back
        // to the base ordering.
        return when (other) {
            is IndexCompilationCandlestick -> {
                seqNo.compareTo(other.seqNo)
            }
            else -> {
                super.compareTo(other)
            }
        }
    }
}
