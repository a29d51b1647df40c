/*
 * Names the column a list was sorted by for analytics, and each singleton subtype reports one
 * "which" pair whose value matches its object name.
 */
package com.privovio.chipkstockholder.model.analytics.param

import com.privovio.chipkstockholder.model.analytics.AppEventParam

/**
 * Sealed with four fixed objects, so each sort choice is one shared instance whose parameters
 * never change.
 */
sealed class SortParam : AppEventParam {

    object StockName : SortParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "which" to "StockName"
        )
    }

    object StockPrice : SortParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "which" to "StockPrice"
        )
    }

    object MajorShareholderHeld : SortParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "which" to "MajorShareholderHeld"
        )
    }

    object Chips : SortParam() {
        override fun pairs(): List<Pair<String, String>> = listOf(
            "which" to "Chips"
        )
    }

    companion object
}
