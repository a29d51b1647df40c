/*
 * Turns a y-axis value into label text by delegating to toFormatPrice.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import com.privovio.chipkstockholder.model.util.toFormatPrice

private object CandleYAxisFormatter : ((Float) -> String) {
    override fun invoke(value: Float): String = value.toFormatPrice()
}
