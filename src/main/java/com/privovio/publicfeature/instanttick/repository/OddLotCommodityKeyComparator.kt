/*
 * Orders commodities by commKey, with compareValues putting null items or null keys before
 * non-null ones.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity

internal class OddLotCommodityKeyComparator : Comparator<SporadicStockCommodity> {
    override fun compare(p0: SporadicStockCommodity?, p1: SporadicStockCommodity?): Int {
        return compareValues(p0?.commKey, p1?.commKey)
    }
}
