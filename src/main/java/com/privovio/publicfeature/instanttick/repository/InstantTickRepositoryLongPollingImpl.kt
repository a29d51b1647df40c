/*
 * Polls a web service in a loop for new tick data. Each request sends one status code per stock,
 * taken from the previous response, alongside the ids. Successful responses are turned into Tick
 * lists and emitted. Other errors pause the loop before the next request. The flow ends when its
 * coroutine is cancelled or when an authorization failure is rethrown.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.backend2.base.model.exception.UnauthorizedException
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.privovio.backend2.realtimeaftermarket.service.api.getnewtickinfo.TickInfoSet
import com.privovio.publicfeature.instanttick.Tick
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

class InstantTickRepositoryLongPollingImpl(
    private val realTimeAfterMarketWeb: RealTimeAfterMarketWeb
) : InstantTickRepository {
    override fun getInstantTick(stockIds: List<String>): Flow<List<Tick>> {
        // The codes start at 0 for each stock. The list is declared outside the flow builder, so a
        // later collection of the same Flow resumes from the last codes received.
        var statuses = stockIds.map { 0 }
        return flow {
            // After a completed call, the next request goes out immediately. Only exceptions cause
            // a pause.
            while (coroutineContext.isActive) {
                val result = realTimeAfterMarketWeb.getNewTickInfo(
                    stockIds = stockIds,
                    statusCodes = statuses,
                    type = false
                )

                result.getOrNull()?.let { info ->
                    if (info.responseCode == 0 && info.isSuccess == true) {
                        // Each stock takes the status code of its matching entry, or 0 if that
                        // code is null. A stock with no entry keeps its old code. For ids [A,B]
                        // with codes [3,5] and a reply holding only A with code 7, the result is
                        // [7,5].
                        info.tickInfoSet?.let { tickInfoSet ->
                            statuses =
                                stockIds.mapIndexed { index, stockId ->
                                    tickInfoSet.firstOrNull { it.commKey == stockId }
                                        ?.let { it.statusCode ?: 0 }
                                        ?: statuses[index]
                                }
                            // The emitted list follows the response order and may hold fewer
                            // stocks than were requested.
                            val ticks = tickInfoSet.map { it.toTick() }
                            emit(ticks)
                        }
                    }
                }

                result.exceptionOrNull()?.let {
                    // Authorization failures end the flow; other errors retry after a pause
                    if (it is UnauthorizedException || (it is HttpException && it.code() == 401)) {
                        throw it
                    } else {
                        delay(TimeUnit.SECONDS.toMillis(30))
                    }
                }
            }
        }
    }

    /**
     * A missing commKey becomes an empty string, and a missing tickTime becomes 0. Limit prices
     * arrive as text; empty or unparsable text becomes NaN.
     */
    private fun TickInfoSet.toTick(): Tick {
        return Tick(
            stockId = commKey.orEmpty(),
            closePrice = dealPrice ?: Double.NaN,
            priceChanged = priceChange ?: Double.NaN,
            totalVolume = totalVolume?.toDouble() ?: Double.NaN,
            priceChangedPercentage = quoteChange ?: Double.NaN,
            highestPrice = highestPrice ?: Double.NaN,
            lowestPrice = lowestPrice ?: Double.NaN,
            openPrice = openPrice ?: Double.NaN,
            ceilingPrice = limitUp?.toDoubleOrNull() ?: Double.NaN,
            floorPrice = limitDown?.toDoubleOrNull() ?: Double.NaN,
            investorStatus = investorStatus ?: 0,
            timeInSeconds = tickTime ?: 0,
            tickVolume = singleVolume?.toDouble() ?: Double.NaN,
            referencePrice = refPrice ?: Double.NaN,
        )
    }
}
