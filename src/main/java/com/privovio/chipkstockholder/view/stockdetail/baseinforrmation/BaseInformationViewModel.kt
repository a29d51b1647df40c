package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import com.privovio.chipkstockholder.ext.stockPatternFormat

private const val THOUSAND_BILLION_DIVIDE = 1.0.div(100000.0)

/**
 * 專門將 double 單位轉換成 '億'
 */
internal fun Double?.formatToBillion(): String {
    // For example, 250000.0 becomes 2.5 before formatting, and null shows "-".
    return this?.times(THOUSAND_BILLION_DIVIDE)?.stockPatternFormat() ?: "-"
}
