package com.privovio.chipkstockholder.model.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import androidx.annotation.ColorInt
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.ext.twoDigitsFormat

/**
 * Texts of the quote rows.
 */
object StringDefinition {

    /**
     * 漲跌, with a "+" on a rise; the default text without a value.
     */
    fun getChangeSpannableString(context: Context, change: Double?): SpannableString =
        SpannableString(
            if (change == null) {
                context.getString(R.string.app_dash)
            } else {
                context.getString(
                    R.string.app_stock_detail_realtime_change_format,
                    change.stockPatternFormat(isNeedPositivePrefix = true)
                )
            }
        )

    /**
     * 漲跌(漲跌幅%); the default text without a change.
     */
    fun getChangeAndChangeRateSpannableString(
        context: Context,
        change: Double?,
        rawChangeRate: Double?
    ): SpannableString = SpannableString(
        if (change == null) {
            context.getString(R.string.app_change_and_change_rate_default)
        } else {
            context.getString(
                R.string.app_change_and_change_rate_format,
                change.stockPatternFormat(isNeedPositivePrefix = true),
                rawChangeRate.twoDigitsFormat()
            )
        }
    )

    /**
     * 籌碼狀態: 集中 when the big holders' rate rose over four weeks, 分散 when it fell, else 穩定.
     */
    fun getChipKStatus(context: Context, nearFourWeeksChipKChange: Double?): String =
        context.getString(
            when {
                nearFourWeeksChipKChange == null -> R.string.app_chip_status_stable
                nearFourWeeksChipKChange > 0 -> R.string.app_chip_status_up
                nearFourWeeksChipKChange < 0 -> R.string.app_chip_status_down
                else -> R.string.app_chip_status_stable
            }
        )

    /**
     * 成交價: at the limit price the whole text gets [backgroundColor] behind it.
     */
    fun getSameToLimitSpannableString(
        dealPriceString: String,
        rawDealPrice: Double?,
        limitPrice: Double?,
        @ColorInt backgroundColor: Int
    ): SpannableString = SpannableString(dealPriceString).apply {
        if (NumberDefinition.isSameToLimit(rawDealPrice, limitPrice)) {
            setSpan(
                BackgroundColorSpan(backgroundColor),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
