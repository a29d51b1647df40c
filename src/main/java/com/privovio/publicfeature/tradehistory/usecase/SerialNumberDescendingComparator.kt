/*
 * Swapping the arguments to compareValues reverses natural order, so higher serialNumber sorts
 * first, e.g. 9 before 3.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick

/*
* 流水號由大到小排序
* */
class SerialNumberDescendingComparator<T : UsaStockTick> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(o2.serialNumber, o1.serialNumber)
}
