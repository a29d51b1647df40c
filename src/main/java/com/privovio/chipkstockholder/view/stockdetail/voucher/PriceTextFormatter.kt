/*
 * Builds a lambda that formats a price with the given DecimalFormat, or returns defaultText when
 * the price is NaN.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import java.text.DecimalFormat

private fun getPriceTextFormatter(defaultText: String, priceFormatter: DecimalFormat): (Double) -> String {
    return { value: Double ->
        if (value.isNaN()) {
            defaultText
        } else {
            priceFormatter.format(value)
        }
    }
}
