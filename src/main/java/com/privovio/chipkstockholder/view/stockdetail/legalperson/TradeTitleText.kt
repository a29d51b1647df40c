/*
 * Labels a net trade amount by its sign: net sell if negative, net buy if positive, and a neutral
 * label at zero.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

private object TradeTitleText : ((Long) -> String) {

    override fun invoke(value: Long): String {
        return when {
            value < 0 -> "賣超"

            value > 0 -> "買超"

            else -> "買賣超"
        }
    }
}

internal fun tradeTitleText(): (Long) -> String = TradeTitleText
