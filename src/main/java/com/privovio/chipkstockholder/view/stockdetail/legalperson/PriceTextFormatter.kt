package com.privovio.chipkstockholder.view.stockdetail.legalperson

import java.text.DecimalFormat

private class PriceTextFormatter(
    private val defaultText: String,
    private val priceFormatter: DecimalFormat,
) : ((Double) -> String) {
    /**
     * NaN marks a missing price and shows defaultText instead of a formatted NaN.
     */
    override fun invoke(price: Double): String {
        return if (price.isNaN()) {
            defaultText
        } else {
            priceFormatter.format(price)
        }
    }
}

/**
 * A price as text with [priceFormatter], or [defaultText] when there is no price (NaN).
 */
internal fun formatPriceText(defaultText: String, priceFormatter: DecimalFormat): (Double) -> String =
    PriceTextFormatter(defaultText, priceFormatter)
