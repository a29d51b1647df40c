/*
 * Models which stock forum list to show and converts it to the discussion block's ForumListType
 * through asListType. Latest and Popular carry the stock id and name and map to the matching
 * ForumListType.Stock.
 */
package com.privovio.chipkstockholder.view.stockdetail.forum

import com.privovio.discussblock.view.list.ForumListType

sealed class ForumType {

    /**
     * 討論串種類與 ForumListType 交換
     */
    abstract fun asListType(): ForumListType

    /**
     * 股票討論區
     * @property stockId 股票代號
     */
    sealed class Stock(protected open val stockId: String, protected open val stockName: String) :
        ForumType() {
        /**
         * 股票最新
         * @property stockId 股票代號
         */
        data class Latest(override val stockId: String, override val stockName: String) :
            Stock(stockId, stockName) {

            /**
             * As data classes, equality and copy cover both stockId and stockName.
             */
            override fun asListType(): ForumListType {
                // The trailing true and false are fixed for every stock list.
                return ForumListType.Latest.Stock(stockId, stockName, true, false)
            }
        }

        /**
         * 股票熱門
         */
        data class Popular(override val stockId: String, override val stockName: String) :
            Stock(stockId, stockName) {

            override fun asListType(): ForumListType {
                // Uses the same fixed flags as Latest, so only the list kind differs.
                return ForumListType.Popular.Stock(stockId, stockName, true, false)
            }
        }
    }
}
