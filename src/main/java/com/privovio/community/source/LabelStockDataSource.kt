package com.privovio.community.source

import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar

/** Where the stocks a post can be labelled with come from: the Room cache or the backend's table. */
interface LabelStockDataSource {

    /** The tags read or saved last. */
    val cacheStockTags: List<StockTag>

    /** The tags chosen before, handed to [block]. */
    suspend fun getTagHistory(block: suspend (Result<List<StockTag>>) -> Unit)

    /** Keeps [stockTags] until the next [compareTime] after [nowTime], then hands them to [block]. */
    suspend fun saveCacheStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        stockTags: List<StockTag>,
        block: suspend (Result<List<StockTag>>) -> Unit
    )

    /** All the stock tags at [nowTime] for [user], handed to [block]. */
    suspend fun getStockTags(
        nowTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    )
}
