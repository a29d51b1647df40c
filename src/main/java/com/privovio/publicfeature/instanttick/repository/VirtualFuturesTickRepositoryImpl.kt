/*
 * Turns virtual futures calculations from a use case into a Flow of Tick lists, one Tick per
 * requested stock id in request order. Each upstream emission is a map keyed by stock id and is
 * re-mapped as a whole, so an id missing from it still gets a Tick with NaN figures and the
 * current time.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick
import com.privovio.publicfeature.preopen.virtualfuturescalculation.GetVirtualFuturesCalculationUseCase
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class VirtualFuturesTickRepositoryImpl(private val getVirtualFuturesCalculationUseCase: GetVirtualFuturesCalculationUseCase) :
    InstantTickRepository {
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        return getVirtualFuturesCalculationUseCase(stockIds).map { response ->
             //組回傳給上層用的資料結構，把不存在的欄位補預設值
            stockIds.map { stockId ->
                val futuresCalculation = response[stockId]
                // priceChangedPercentage is taken from quoteChanged, and investorStatus is always
                // 0. When there is no calculation, the time is read at collection time; the zone
                // does not change the epoch value, and toSeconds truncates, so 1,700,000,123,456
                // ms becomes 1,700,000,123 s.
                Tick(
                    stockId = stockId,
                    closePrice = futuresCalculation?.closePrice ?: Double.NaN,
                    priceChanged = futuresCalculation?.priceChanged ?: Double.NaN,
                    totalVolume = futuresCalculation?.totalVolume ?: Double.NaN,
                    priceChangedPercentage = futuresCalculation?.quoteChanged ?: Double.NaN,
                    investorStatus = 0,
                    timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(
                        futuresCalculation?.timeMillis ?: Calendar.getInstance(
                            TimeZone.getTimeZone("GMT+8"),
                            Locale.TAIWAN
                        ).timeInMillis
                    ),
                    tickVolume = futuresCalculation?.volume ?: Double.NaN
                )
            }
        }
    }
}
