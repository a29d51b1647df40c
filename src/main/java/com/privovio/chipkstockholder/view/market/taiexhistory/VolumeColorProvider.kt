/*
 * Maps each history to a color by the sign of its priceChange, one color per history in the same
 * order: above zero gives red, below zero green, and zero or an unresolved color gives white. A
 * NaN change also ends as white, since both comparisons are false.
 */
package com.privovio.chipkstockholder.view.market.taiexhistory

import android.graphics.Color
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getColorCompat
import com.privovio.chipkstockholder.model.taiexhistory.TaiexHistory

private class VolumeColorProvider(
    private val fragment: TaiexHistoryFragment
) : ((List<TaiexHistory>) -> List<Int>) {
    override fun invoke(histories: List<TaiexHistory>): List<Int> =
        histories.map {
            val tint: Int? = when {
                it.priceChange > 0.0 -> fragment.getColorCompat(R.color.app_ff4a41_red)
                it.priceChange < 0.0 -> fragment.getColorCompat(R.color.app_43d159_green)
                else -> null
            }
            tint ?: Color.WHITE
        }
}
