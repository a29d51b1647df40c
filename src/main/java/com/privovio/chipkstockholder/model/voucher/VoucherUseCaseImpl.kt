/*
 * Builds one display row per trading day for a stock by joining its trade history with voucher
 * data. getData starts both sources, zips them, and for each history day looks up voucher data
 * with the same timestamp. Rows follow the trade-history order, and voucher entries with no
 * matching day are dropped. Voucher data comes from a suspending repository call wrapped as a
 * Single, read through a cache strategy shared by all instances.
 */
package com.privovio.chipkstockholder.model.voucher

import com.privovio.chipkstockholder.model.dtno.DtnoRepository
import com.privovio.chipkstockholder.model.legalperson.LegalPersonTradeHistoryUseCase
import com.privovio.chipkstockholder.model.util.CacheStrategy
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.rxSingle

class VoucherUseCaseImpl(private val legalPersonTradeHistoryUseCase: LegalPersonTradeHistoryUseCase,
                         private val dtnoRepository: DtnoRepository) : VoucherUseCase {

    companion object {
        /**
         * Built lazily on first access and then reused by every instance through the companion
         * object.
         */
        private val cacheStrategy by lazy {
            CacheStrategy.OneDay.OnlyToday(18, TimeUnit.HOURS)
        }
    }

    override fun getData(stockId: String): Single<List<VoucherDisplay>> {
        val tradeHistorySource = legalPersonTradeHistoryUseCase.invoke(stockId)
        val voucherSource = getVoucherData(stockId)

        // zip emits only after both Singles succeed, and an error from either one fails the whole
        // result.
        return Single.zip(tradeHistorySource, voucherSource, { listLegalPersonTradeHistory, listVoucherData ->
            listLegalPersonTradeHistory.map { legalPersonTradeHistory ->
                // Days without voucher data fall back to an empty record
                val voucherData = listVoucherData.find {
                    // Timestamps must match to the millisecond. find scans the whole list for each
                    // day and keeps the first match if several share a timestamp.
                    it.timeStamp == legalPersonTradeHistory.timeInMillis
                } ?: VoucherData()

                VoucherDisplay(
                        legalPersonTradeHistory.timeInMillis,
                        legalPersonTradeHistory.closePrice,
                        legalPersonTradeHistory.openPrice,
                        legalPersonTradeHistory.highestPrice,
                        legalPersonTradeHistory.lowestPrice,
                        legalPersonTradeHistory.movingAverageFiveDay,
                        legalPersonTradeHistory.movingAverageTwentyDay,
                        legalPersonTradeHistory.movingAverageSixtyDay,
                        legalPersonTradeHistory.priceChanged,
                        legalPersonTradeHistory.totalVolume,
                        voucherData.capitalIncreaseAndDecrease,
                        voucherData.surplus,
                        voucherData.voucherIncreaseOrDecrease,
                        voucherData.couponBalance,
                        voucherData.bondToAssetRatio
                )
            }
        })
    }

    private fun getVoucherData(stockId: String): Single<List<VoucherData>> = rxSingle {
        // getOrThrow turns a failed Result into an exception, which rxSingle delivers as the
        // Single's error.
        dtnoRepository.getVoucherCache(stockId, cacheStrategy).getOrThrow()
    }
            .map { it.listVoucherData }
}
