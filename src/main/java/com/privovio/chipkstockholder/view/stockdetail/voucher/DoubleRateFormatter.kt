/*
 * Builds a lambda that fills the rate format resource with value.toString(), or with defaultValue
 * when the value is NaN.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.R

private fun VoucherFragment.getDoubleRateFormatter(defaultValue: String): (Double) -> String {
    return { value ->
        if (value.isNaN()) {
            getString(R.string.app_rate_format, defaultValue)
        } else {
            getString(R.string.app_rate_format, value.toString())
        }
    }
}
