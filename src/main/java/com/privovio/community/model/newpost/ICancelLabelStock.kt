package com.privovio.community.model.newpost

import com.privovio.community.variable.forum.post.head.StockTag

/** Told when the member removes a stock label from the post being written. */
interface ICancelLabelStock {
    fun cancelLabelStock(stock: StockTag)
}
