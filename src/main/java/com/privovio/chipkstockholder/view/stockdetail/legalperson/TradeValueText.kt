/*
 * Renders a trade amount as plain digits, with a leading minus for negatives and no grouping
 * separators.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

private object TradeValueText : ((Long) -> String) {

    override fun invoke(value: Long): String {
        return value.toString()
    }
}

internal fun tradeValueText(): (Long) -> String = TradeValueText
