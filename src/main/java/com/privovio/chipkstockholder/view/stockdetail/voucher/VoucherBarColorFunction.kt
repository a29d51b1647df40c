/*
 * Builds a function that gives one bar color per chart entry, in the entries' order: red for
 * positive y, green for negative y, and white for zero.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import android.graphics.Color
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getColorCompat
import com.github.mikephil.charting.data.Entry

private fun VoucherFragment.getVoucherBarDataSetColor(): (List<Entry>) -> List<Int> {
    return { highlightColorEntries: List<Entry> ->
        highlightColorEntries.map { entry ->
            when {
                entry.y > 0 -> getColorCompat(R.color.app_ff4a41_red)
                entry.y < 0 -> getColorCompat(R.color.app_43d159_green)
                else -> Color.WHITE
            } ?: Color.WHITE
        }
    }
}
