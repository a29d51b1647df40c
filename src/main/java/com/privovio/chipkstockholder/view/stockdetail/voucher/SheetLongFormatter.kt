/*
 * Builds a lambda that fills the sheet format resource with a count's text, substituting
 * defaultValue when the count is Long.MIN_VALUE; for example, 1200 gives the argument "1200".
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.R

private fun VoucherFragment.getSheetLongFormatter(defaultValue: String): (Long) -> String {
    return { value: Long ->
        when (value) {
            Long.MIN_VALUE -> {
                getString(R.string.sheet_format, defaultValue)
            }
            else -> {
                getString(R.string.sheet_format, value.toString())
            }
        }
    }
}
