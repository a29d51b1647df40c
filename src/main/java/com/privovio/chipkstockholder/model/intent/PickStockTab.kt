/*
 * Tabs chosen by the numeric "tab" parameter, matched against value.
 */
package com.privovio.chipkstockholder.model.intent

enum class PickStockTab(val value: Int) {
    ONE(1),
    TWO(2),
    THREE(3)
}
