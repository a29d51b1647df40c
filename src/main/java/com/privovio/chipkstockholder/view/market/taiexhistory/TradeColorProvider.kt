/*
 * Maps each entry to a bar color by the sign of its y value: positive gets the red resource,
 * negative the green one, and zero, or a color that getColorCompat cannot resolve, falls back to
 * white.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.graphics.Color
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getColorCompat
import com.github.mikephil.charting.data.Entry

private class TradeColorProvider(
    private val fragment: TaiexHistoryFragment
) : ((List<Entry>) -> List<Int>) {
    override fun invoke(tradeEntries: List<Entry>): List<Int> =
        tradeEntries.map {
            val tint: Int? = when {
                it.y > 0f -> fragment.getColorCompat(R.color.app_ff4a41_red)
                it.y < 0f -> fragment.getColorCompat(R.color.app_43d159_green)
                else -> null
            }
            tint ?: Color.WHITE
        }
}
