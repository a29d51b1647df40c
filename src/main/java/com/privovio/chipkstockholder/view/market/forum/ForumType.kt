/*
 * Maps forum variants to discuss-block list types. Both Stock variants wrap the weighted index,
 * built from the two constants below, in a one-element stock list.
 */
package com.privovio.chipkstockholder.view.market.forum

import com.privovio.discussblock.model.vo.Stock as ForumStock
import com.privovio.discussblock.view.list.ForumListType

private const val TWA00_ID = "TWA00"

private const val TWA00_NAME = "加權指數"

sealed class ForumType {

    abstract fun asListType(): ForumListType


    /**
     * The private constructor limits subclasses to the nested objects, which all pass the same id
     * and name.
     */
    sealed class Stock private constructor(
        protected val stockId: String,
        protected val stockName: String
    ) : ForumType() {

        object Latest : Stock(TWA00_ID, TWA00_NAME) {

            override fun asListType(): ForumListType {
                return ForumListType.Latest.Stock(
                    stocks = listOf(ForumStock(stockId, stockName)),
                    showInput = true
                )
            }
        }

        /**
         * This differs from Latest only in returning a popular list type and passing no showInput
         * argument.
         */
        object Popular : Stock(TWA00_ID, TWA00_NAME) {

            override fun asListType(): ForumListType {
                return ForumListType.Popular.Stock(
                    stocks = listOf(ForumStock(stockId, stockName))
                )
            }
        }
    }
}
