/*
 * Returns the stock list of either Stock type, and an empty list for every other type.
 */
package com.privovio.discussblock.view.list

import com.privovio.discussblock.model.vo.Stock

val ForumListType.stocks: List<Stock>
    get() = when (this) {
        is ForumListType.Latest.Stock -> stocks
        is ForumListType.Popular.Stock -> stocks
        else -> emptyList()
    }
