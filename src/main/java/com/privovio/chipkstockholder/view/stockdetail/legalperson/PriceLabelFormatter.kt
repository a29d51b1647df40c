package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.model.util.toFormatPrice

/**
 * Y軸-股價格式化
 */
internal val PriceLabelFormatter: (Float) -> String = { value ->
    value.toFormatPrice()
}

/**
 * The price labels of the candle chart's axis.
 */
internal fun candleAxisFormatFunction(): (Float) -> String = PriceLabelFormatter
