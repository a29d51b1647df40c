/*
 * Formats nullable prices and changes into display strings. Null or NaN becomes a dash and zero
 * becomes 0.00. Larger positive values get fewer decimals, while negatives always keep two.
 */
package com.privovio.chipkstockholder.ext

import java.text.DecimalFormat

private const val DASH = "-"
private const val ZERO = "0.00"

/**
 * 著重在製作股票型態的快速格式化, isNeedPositivePrefix 為 true 時正數會顯示 +, ex. +1.00
 */
fun Double?.stockPatternFormat(isNeedPositivePrefix: Boolean = false): String {
    return if (isNeedPositivePrefix) {
        // The thresholds are checked from high to low, so 512.3 gives +512 and 75.26 gives +75.3.
        // Zero skips the prefix and returns 0.00.
        when {
            this == null || this.isNaN() -> DASH
            this >= 500.0 -> DecimalFormat("##0").apply { positivePrefix = "+" }.format(this)
            this >= 50.0 -> DecimalFormat("###.0").apply { positivePrefix = "+" }.format(this)
            this != 0.0 -> DecimalFormat("##0.00").apply { positivePrefix = "+" }.format(this)
            else -> ZERO
        }
    } else {
        when {
            this == null || this.isNaN() -> DASH
            this >= 500.0 -> DecimalFormat("##0").format(this)
            this >= 50.0 -> DecimalFormat("###.0").format(this)
            this != 0.0 -> DecimalFormat("##0.00").format(this)
            else -> ZERO
        }
    }
}

fun Double?.twoDigitsFormat(): String = when {
    this == null || this.isNaN() -> DASH
    this == 0.0 -> ZERO
    else -> DecimalFormat("##0.00").format(this)
}

/**
 * 著重在趨勢圖上 , 快速格式化
 */
fun Double?.trendStockPatternFormat(): String {
    return when {
        this == null || this.isNaN() -> DASH
        this == 0.0 -> ZERO
        // Unlike stockPatternFormat, 50.0 itself keeps two decimals here and 500.0 keeps one,
        // because each boundary value matches the earlier branch.
        this <= 50.0 -> DecimalFormat("##0.00").format(this)
        this in 50.0..500.0 -> DecimalFormat("##0.0").format(this)
        else -> DecimalFormat("##0").format(this)
    }
}

/**
 * Turns a zero-based index into a one-based position, so 0 becomes 1.
 */
fun Int.beginFromOne() = this + 1
