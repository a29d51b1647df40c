/*
 * Runs cache cleanup each time Room opens the database. onOpen starts a background coroutine that
 * reads the current Taiwan time once. It then calls deleteExpired on seven cache DAOs at the same
 * time, all with that time, and gathers the counts they return. Each count is passed, matched by
 * its position, to a per-table logging hook. Tables are reached through the Koin-injected
 * CacheDatabase, not through the db parameter.
 */
package com.privovio.chipkstockholder.model.room

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.privovio.chipkstockholder.model.room.pickstock.PickStockType
import com.privovio.chipkstockholder.model.util.CalendarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 當資料庫開啟時做相關的事情
 */
class CacheOpenCallback : RoomDatabase.Callback(), KoinComponent {
    /**
     * Koin's inject is lazy, so the database is first resolved inside the coroutine, not when the
     * callback is constructed.
     */
    private val cacheDatabase: CacheDatabase by inject()

    override fun onOpen(db: SupportSQLiteDatabase) {
        // This new scope is not tied to any caller, so onOpen returns right away and the cleanup
        // keeps running after it.
        val emptyScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        emptyScope.launch {
            // The time is read once so that all seven deletes share the same cutoff.
            val taiwanTimeInMillis = CalendarUtil.getTaiwanTime().timeInMillis
            // 同時清除各快取表中過期的資料，並取得各自刪除的筆數
            val clearCounts = awaitAll(
                async {
                    // Only this DAO also gets a list, the type codes of every PickStockType.
                    cacheDatabase.pickStockCacheDao()
                        .deleteExpired(
                            PickStockType.types().map { it.type },
                            taiwanTimeInMillis
                        )
                },
                async {
                    cacheDatabase
                        .stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao()
                        .deleteExpired(taiwanTimeInMillis)
                },
                async {
                    cacheDatabase
                        .stockLegalPersonTradeHistoryCacheDao()
                        .deleteExpired(taiwanTimeInMillis)
                },
                async {
                    cacheDatabase
                        .dtno15444974StockInformationCacheDao()
                        .deleteExpired(taiwanTimeInMillis)
                },
                async {
                    cacheDatabase
                        .dtno15444903StockInformationCacheDao()
                        .deleteExpired(taiwanTimeInMillis)
                },
                async {
                    cacheDatabase
                        .taiexHistoryCacheDao()
                        .deleteExpired(taiwanTimeInMillis)
                },
                async {
                    cacheDatabase
                        .voucherDao()
                        .deleteExpired(taiwanTimeInMillis)
                }
            )
            // awaitAll keeps the order in which the async blocks are listed, so index 0 is pick
            // stock and 6 is voucher. Reorder both lists together. If any delete throws, awaitAll
            // rethrows and none of these calls run.
            debugLogClearCount("pickStockCache", clearCounts.getOrNull(0) ?: 0)
            debugLogClearCount(
                "stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache",
                clearCounts.getOrNull(1) ?: 0
            )
            debugLogClearCount(
                "stockLegalPersonTradeHistoryCache",
                clearCounts.getOrNull(2) ?: 0
            )
            debugLogClearCount(
                "dtno15444974StockInformationCache",
                clearCounts.getOrNull(3) ?: 0
            )
            debugLogClearCount(
                "dtno15444903StockInformationCache",
                clearCounts.getOrNull(4) ?: 0
            )
            debugLogClearCount(
                "taiexHistoryCache",
                clearCounts.getOrNull(5) ?: 0
            )
            debugLogClearCount(
                "voucherClearCount",
                clearCounts.getOrNull(6) ?: 0
            )
        }
    }

    private fun debugLogClearCount(source: String, count: Int) {}

    companion object {
        private const val TAG = "CacheOpen"
    }
}
