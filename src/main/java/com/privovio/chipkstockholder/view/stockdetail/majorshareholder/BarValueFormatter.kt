/*
 * Turns a chart bar value into text using the supplied DecimalFormat's pattern.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import java.text.DecimalFormat

internal class BarValueFormatter(private val decimalFormat: DecimalFormat) : (Any?) -> String {
    override fun invoke(value: Any?): String = decimalFormat.format(value)
}
