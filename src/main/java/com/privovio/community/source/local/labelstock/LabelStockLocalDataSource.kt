/*
 * Keeps stock tags in a database table, an in-memory list and an expiry time in shared
 * preferences, and reads tag history from a second table. Saving replaces every row, then, only
 * when each tag was inserted, stores a new expiry and refreshes the list. Reading checks the
 * stored expiry against the current time, reloads the list from the database sorted by key, and
 * reports failure when it is expired or empty. Results reach the caller through a suspend callback
 * rather than a return value.
 */
package com.privovio.community.source.local.labelstock

import androidx.annotation.WorkerThread
import com.privovio.community.source.CommunityError
import com.privovio.community.source.LabelStockDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * local data source, use for operation tag *(label stock)* data with Database.
 */
class LabelStockLocalDataSource(
    private val sharedPreferences: CommunitySharedPreferences,
    private val tagDao: TagDao,
    private val tagHistoryDao: TagHistoryDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LabelStockDataSource {

    /**
     * Shared by saveCacheStockTags and getStockTags, which both clear and refill it;
     * cacheStockTags hands out this same mutable list.
     */
    private val cacheStockTagList: MutableList<StockTag> by lazy {
        mutableListOf<StockTag>()
    }

    override val cacheStockTags: List<StockTag>
        get() = cacheStockTagList

    override suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit) =
        withContext(ioDispatcher) {
            val history = tagHistoryDao
                .getAll()
                .map(StockTagHistory::toTag)
            block(Result.success(history))
        }

    @WorkerThread
    override suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) = withContext(ioDispatcher) {
        // The delete and insert below run under NonCancellable so cancelling the caller cannot
        // stop them halfway, with the table emptied but not refilled.
        val tagLocals = stockTags.map {
            StockTagLocal(
                key = it.stockKey,
                name = it.stockName,
                bullBear = it.bullBear.value
            )
        }
        // push 批量資料進去
        val insertCountList = withContext(NonCancellable) {
            tagDao.emptyTags() // 清除所有資料
            tagDao.insertTags(*tagLocals.toTypedArray())
        }
        // The insert result must have one entry per tag; with fewer, the expiry and the in-memory
        // list stay unchanged and a DB_FAILED error is sent.
        if (insertCountList.size == tagLocals.size) {
            sharedPreferences.stockTagsExpiredTime = createExpiredTime(
                nowTime = nowTime,
                compareTime = compareTime
            )
            cacheStockTagList.clear()
            cacheStockTagList.addAll(stockTags)
            block.invoke(Result.success(stockTags))
        } else {
            block(
                Result.failure(
                    CommunityError(
                        code = CommunityError.Code.DB_FAILED,
                        api = CommunityError.API.SAVE_CACHE_STOCK_TAGS,
                        cause = RuntimeException(
                            "Insert failed itemCount: ${tagLocals.size}, " +
                                    "insertCount: ${insertCountList.size}"
                        )
                    )
                )
            )
        }
    }

    @WorkerThread
    override suspend fun getStockTags(
        nowTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    ) = withContext(ioDispatcher) {
        val expiredTime = sharedPreferences.stockTagsExpiredTime
        // Only an expiry strictly earlier than now counts as expired, so an expiry equal to now
        // still reads from the database.
        if (expiredTime < nowTime.timeInMillis) {
            // check Cache is expired
            block.invoke(
                Result.failure(
                    CommunityError(
                        code = CommunityError.Code.EXPIRED,
                        api = CommunityError.API.GET_CACHE_STOCK_TAGS,
                        cause = IllegalStateException(
                            "Cache is expired expiredTime $expiredTime, now is $nowTime"
                        )
                    )
                )
            )
        } else {
            // 讀取DB內的所有tag
            cacheStockTagList.run {
                // Refilled from the database on each unexpired read rather than reusing what is in
                // memory, then sorted by stockKey.
                val entities = tagDao.getAllTags()
                clear()
                addAll(entities.map { it.toTag() })
                sortBy { stockTag -> stockTag.stockKey }
            }
            if (cacheStockTagList.isEmpty()) {
                block.invoke(
                    Result.failure(
                        CommunityError(
                            code = CommunityError.Code.ILLEGAL,
                            api = CommunityError.API.GET_CACHE_STOCK_TAGS,
                            cause = IllegalArgumentException("cache is empty")
                        )
                    )
                )
            } else {
                // Passes the shared list itself, so a later save or read changes what the callback
                // received.
                block.invoke(Result.success(cacheStockTagList))
            }
        }
    }

    /**
     * Returns compareTime unchanged when nowTime is not after it; otherwise moves the passed
     * compareTime forward one day and returns that. Example: compareTime today 08:00 with nowTime
     * today 09:00 gives tomorrow 08:00.
     */
    fun createExpiredTime(
        nowTime: Calendar,
        compareTime: Calendar
    ): Long {
        return if (nowTime.after(compareTime)) {
            compareTime.add(Calendar.DATE, 1)
            compareTime.timeInMillis
        } else {
            compareTime.timeInMillis
        }
    }
}
