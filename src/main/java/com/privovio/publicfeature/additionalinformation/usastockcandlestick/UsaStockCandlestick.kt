/*
 * Holds one candlestick point for a USA stock commodity: a nullable close price, amount and time,
 * plus the identity fields required by ChartBase. The companion holds the type name, the key path
 * and a 30-second cache strategy.
 */
package com.privovio.publicfeature.additionalinformation.usastockcandlestick

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.publicfeature.additionalinformation.common.candlestick.ChartBase
import java.util.concurrent.TimeUnit

data class UsaStockCandlestick(
    override val serialNumber: Long,
    override val index: Int,
    override val commKey: String,
    val closePrice: Double?,
    val amount: Long?,
    val timeInMillis: Long?
) : ChartBase() {

    companion object {
        const val TYPE_NAME = "CandlestickChartTick<USAStockCommodity,USAStockTick>"

        val KEY_NAME_PATH = listOf("Key")

        val CACHE_STRATEGY = CacheStrategy.Plus(30L, TimeUnit.SECONDS)
    }
}
