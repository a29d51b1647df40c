package com.privovio.chipkstockholder.model.util

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.privovio.chipkstockholder.R

/**
 * 漲跌顏色: red above zero, green below, white at zero (and for NaN).
 */
@ColorRes
fun Number.getRelativeColorId(): Int {
    val value = toDouble()
    return when {
        value > 0 -> R.color.app_ff4a41_red
        value < 0 -> R.color.app_43d159_green
        else -> R.color.app_ffffff_white
    }
}

/**
 * 漲跌符號: the red triangle above zero, the green one below, none (0) at zero.
 */
@DrawableRes
fun Number.getRelativeSignId(): Int {
    val value = toDouble()
    return when {
        value > 0 -> R.drawable.icon_triangle_red
        value < 0 -> R.drawable.icon_triangle_green
        else -> 0
    }
}

/**
 * 價格格式: the stock price pattern (no decimals from 500, one from 50, else two).
 */
fun Number.toFormatPrice(): String {
    val value = toDouble()
    return when {
        value.isNaN() -> "-"
        value >= 500.0 -> java.text.DecimalFormat("##0").format(value)
        value >= 50.0 -> java.text.DecimalFormat("##0.0").format(value)
        else -> java.text.DecimalFormat("##0.00").format(value)
    }
}
