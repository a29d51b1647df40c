/*
 * Fetches TAIEX history rows from the repository inside a coroutine wrapped as an RxJava Single,
 * copies each row field by field into a TaiexHistory, and sorts them oldest first by timeInMillis.
 */
package com.privovio.chipkstockholder.model.taiexhistory

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.util.CacheStrategy
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxSingle
import java.util.concurrent.TimeUnit

class TaiexHistoryUseCaseImpl(
    private val dtnoRepository: DtnoRepository
) : TaiexHistoryUseCase {

    companion object {

        /**
         * Built once, on first use, and kept in the companion, so every instance passes the same
         * strategy object.
         */
        private val cacheStrategy by lazy {
            CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)
        }
    }

    override fun invoke(): Single<List<TaiexHistory>> {

        // After observeOn, the copy and sort run on the computation pool; an empty response gives
        // an empty list, and rows with equal times keep repository order.
        return rxSingle {
            // getOrThrow makes a failed fetch the Single's error, so the mapping is skipped.
            dtnoRepository.getTaiexHistory(cacheStrategy).getOrThrow()
        }.observeOn(Schedulers.computation())
            .map { response ->
                response.map { taiexHistoryCache ->
                    TaiexHistory(
                        taiexHistoryCache.timeInMillis,
                        taiexHistoryCache.openPrice,
                        taiexHistoryCache.highestPrice,
                        taiexHistoryCache.lowestPrice,
                        taiexHistoryCache.closePrice,
                        taiexHistoryCache.priceChange,
                        taiexHistoryCache.movingAverageFiveDay,
                        taiexHistoryCache.movingAverageTwentyDay,
                        taiexHistoryCache.movingAverageSixtyDay,
                        taiexHistoryCache.totalVolumeInHundredMillion,
                        taiexHistoryCache.legalPersonTradeInThousand
                    )
                }
                    .sortedBy { taiexHistory ->
                        taiexHistory.timeInMillis
                    }
            }
    }
}
