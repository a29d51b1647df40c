/*
 * Maps trade entries to bar colours one for one and in order. Positive y gives the red app colour
 * and negative y the green. Zero or NaN, where both comparisons fail, gives white.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import android.graphics.Color
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.getColorCompat
import com.github.mikephil.charting.data.Entry

/**
 * 交易 DataSet 顏色匹配
 */
class TradeDataSetColorMapper(
    /**[LegalPersonFragment] */
    private val fragment: LegalPersonFragment
) : (List<Entry>) -> List<Int> {

    override fun invoke(entries: List<Entry>): List<Int> {
        // If getColorCompat returns null, the trailing elvis falls back to white, so the result
        // always has one colour per entry.
        return entries.map { entry ->
            when {
                entry.y > 0 -> {
                    fragment.getColorCompat(R.color.app_ff4a41_red)
                }
                entry.y < 0 -> {
                    fragment.getColorCompat(R.color.app_43d159_green)
                }
                else -> {
                    // Zero trade, or a NaN y, is drawn white.
                    Color.WHITE
                }
            } ?: Color.WHITE
        }
    }
}

/**
 * The bar colours of a trade data set: red for buying, green for selling.
 */
internal fun tradeDataSetColor(fragment: LegalPersonFragment): (List<Entry>) -> List<Int> =
    TradeDataSetColorMapper(fragment)
