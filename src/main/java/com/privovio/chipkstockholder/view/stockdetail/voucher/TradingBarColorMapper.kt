/*
 * Maps each history to one bar colour, keeping list order and size: red for a positive price
 * change, green for a negative one, and -1 for zero or an unresolved colour.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.model.voucher.VoucherDisplay

private class TradingBarColorMapper(private val fragment: VoucherFragment) : (List<VoucherDisplay>) -> List<Int> {
    override fun invoke(histories: List<VoucherDisplay>): List<Int> {
        return histories.map {
            when {
                it.priceChanged > 0 -> fragment.getColorCompat(R.color.app_ff4a41_red)
                it.priceChanged < 0 -> fragment.getColorCompat(R.color.app_43d159_green)
                else -> -1
            } ?: -1
        }
    }
}
