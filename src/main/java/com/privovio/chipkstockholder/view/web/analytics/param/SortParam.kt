/*
 * Names which column a sort event used, as one of four singleton cases, each returning a
 * one-element list under the shared key which.
 */
package com.privovio.chipkstockholder.view.web.analytics.param

import com.privovio.chipkstockholder.view.web.analytics.AppEventParam

/**
 * 「網頁事件:個股籌碼-排序」
 */
sealed class SortParam : AppEventParam {

    /**
     * Each case holds its value string privately, so values stay unseen outside their own object.
     */
    object StockName : SortParam() {
        private const val VALUE_STOCK_NAME = "StockName"

        override fun pairs(): List<Pair<String, String>> = listOf(
            PARAM_WHICH to VALUE_STOCK_NAME
        )
    }

    object StockPrice : SortParam() {
        private const val VALUE_STOCK_PRICE = "StockPrice"

        override fun pairs(): List<Pair<String, String>> = listOf(
            PARAM_WHICH to VALUE_STOCK_PRICE
        )
    }

    object MajorShareholderHeld : SortParam() {
        private const val VALUE_MAJOR_SHAREHOLDER_HELD = "MajorShareholderHeld"

        override fun pairs(): List<Pair<String, String>> = listOf(
            PARAM_WHICH to VALUE_MAJOR_SHAREHOLDER_HELD
        )
    }

    object Chips : SortParam() {
        private const val VALUE_CHIPS = "Chips"

        override fun pairs(): List<Pair<String, String>> = listOf(
            PARAM_WHICH to VALUE_CHIPS
        )
    }

    /**
     * Private here, yet the nested objects can read it, which keeps every case's key identical.
     */
    companion object {
        private const val PARAM_WHICH = "which"
    }
}
