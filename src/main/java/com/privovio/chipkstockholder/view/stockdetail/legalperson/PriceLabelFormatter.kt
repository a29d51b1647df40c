package com.privovio.chipkstockholder.view.stockdetail.legalperson

import com.privovio.chipkstockholder.model.util.toFormatPrice

/**
 * Y軸-股價格式化
 */
internal val PriceLabelFormatter: (Float) -> String = { value ->
    value.toFormatPrice()
}
