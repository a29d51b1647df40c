package com.privovio.discussblock.model.repository.forum

import android.content.Context
import com.privovio.discussblock.model.vo.DiscussFrom

/**
 * Opens the page of a stock tag of an article.
 */
interface ForumStockTagRepository {
    fun redirectStockTag(context: Context, commKey: String, commName: String, from: DiscussFrom)
}
