/*
 * Turns a float chart label value into text by passing it straight to the shared
 * INTEGER_FORMATTER.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import com.privovio.chipkstockholder.view.chart.INTEGER_FORMATTER

/**
 * Formats a label value with [INTEGER_FORMATTER].
 */
internal object IntegerLabelFormatter : ((Float) -> String) {
    override fun invoke(value: Float): String {
        return INTEGER_FORMATTER.format(value)
    }
}
