package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.voucher.VoucherCache
import com.privovio.chipkstockholder.model.voucher.VoucherData
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

class DtnoRepositoryImpl(
    private val cacheDatabase: CacheDatabase,
    private val nowTimeGenerator: () -> Calendar,
    private val voucherDateStringFormat: () -> DateFormat
) : DtnoRepository {

    companion object

    private val mutexMap: ConcurrentHashMap<Int, Mutex> = ConcurrentHashMap()

    /**
     * Runs under NonCancellable so parsing and the cache write still finish if the caller is
     * cancelled.
     */
    private suspend fun mapInsertVoucherCache(
        stockId: String,
        dataList: List<VoucherDataResponse>,
        expiredTime: Long
    ) = withContext(NonCancellable){
        val format = voucherDateStringFormat()
        val voucherDataList = dataList.mapNotNull { data ->
            // 沒有日期直接當作無效資料
            val dateString = data.date?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val calendar = nowTimeGenerator()
            // A null parse result falls back to the current time.
            val date = format.parse(dateString) ?: Date()
            calendar.time = date
            val currentDayDate = calendar.timeInMillis

            // Missing or non-numeric fields become Long.MIN_VALUE (NaN for the ratio), so absent
            // values stay distinct from a real zero.
            val increaseAndDecrease = data.capitalIncreaseAndDecrease?.toLongOrNull() ?: Long.MIN_VALUE
            val surplus = data.surplus?.toLongOrNull() ?: Long.MIN_VALUE
            val voucherIncreaseOrDecrease = data.voucherIncreaseOrDecrease?.toLongOrNull() ?: Long.MIN_VALUE
            val couponBalance = data.couponBalance?.toLongOrNull() ?: Long.MIN_VALUE
            val bondRate = data.bondToAssetRatio?.toDoubleOrNull() ?: Double.NaN

            return@mapNotNull VoucherData(
                dataDateText = dateString,
                dataDate = currentDayDate,
                increaseAndDecrease = increaseAndDecrease,
                surplus = surplus,
                voucherIncreaseOrDecrease = voucherIncreaseOrDecrease,
                couponBalance = couponBalance,
                bondRate = bondRate
            )
        }

        val voucherCache = VoucherCache(
            code = stockId,
            dataList = voucherDataList,
            expireTime = expiredTime
        )

        // 只有在任一筆增減資資料不為空時才寫入快取
        if (dataList.any { it.capitalIncreaseAndDecrease.isNullOrEmpty().not() }) {
            cacheDatabase.voucherDao().insert(voucherCache)
        }
        // The built cache is returned even when it was not written.
        return@withContext voucherCache
    }

    // 依 key 取得對應的 Mutex,在指定的 context 中互斥執行 block
    private suspend fun <T> withContextAndLock(
        key: Int,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        return withContext(context) {
            // ConcurrentHashMap getOrPut gives every caller of one key the same Mutex; entries are
            // never removed.
            val mutex = mutexMap.getOrPut(key) { Mutex() }
            // The lock is taken inside the given context, so block runs there while holding it.
            mutex.withLock {
                block()
            }
        }
    }
}
