package com.privovio.chipkstockholder.model.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.privovio.chipkstockholder.R

/**
 * 報價文字顏色: red for up, green for down, white for flat or unknown.
 */
object ColorDefinition {

    /**
     * 依正負值決定顏色
     */
    @ColorInt
    fun getTextColorByPositiveOrNegative(context: Context, change: Double?): Int =
        ContextCompat.getColor(context, (change ?: 0.0).getRelativeColorId())

    /**
     * 依與參考價(昨收)比較決定顏色; without either price the colour is the flat one.
     */
    @ColorInt
    fun getTextColorByCompareWithRefPrice(context: Context, price: Double?, refPrice: Double?): Int {
        val difference = if (price == null || refPrice == null) 0.0 else price - refPrice
        return getTextColorByPositiveOrNegative(context, difference)
    }

    /**
     * 成交價顏色: at the limit price the text sits on a background of the change colour, so it
     * is white; otherwise it follows the sign of the change.
     */
    @ColorInt
    fun getTextColorForDealPrice(
        context: Context,
        change: Double?,
        rawDealPrice: Double?,
        limitPrice: Double?
    ): Int = if (NumberDefinition.isSameToLimit(rawDealPrice, limitPrice)) {
        ContextCompat.getColor(context, R.color.app_ffffff_white)
    } else {
        getTextColorByPositiveOrNegative(context, change)
    }

    /**
     * 籌碼狀態顏色 from the four-week change of the big holders' depository rate.
     */
    @ColorInt
    fun getChipKStatusTextColor(context: Context, nearFourWeeksChipKChange: Double?): Int =
        getTextColorByPositiveOrNegative(context, nearFourWeeksChipKChange)
}
