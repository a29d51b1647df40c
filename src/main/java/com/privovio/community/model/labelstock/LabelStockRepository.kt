package com.privovio.community.model.labelstock

import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.StockTag
import java.util.Calendar

/** The stocks a post can be labelled with, and the search over them. */
interface LabelStockRepository {

    suspend fun getStockTags(
        nowTime: Calendar,
        compareTime: Calendar,
        user: User,
        block: suspend (Result<List<StockTag>>) -> Unit
    )

    suspend fun filterTags(
        input: String,
        block: suspend (Result<List<StockTag>>) -> Unit
    )
}
