/*
 * Converts the additionalinformation FocusIndustry into this package's FocusIndustry by copying
 * every field straight across, with two exceptions: a null type becomes an empty string, and the
 * integer indexCompilationType is looked up among the IndexCompilationType constants by
 * typeNumber.
 */
package com.privovio.publicfeature.focusindustry

fun  com.privovio.publicfeature.additionalinformation.focusindustry.FocusIndustry.toUseCaseFocusIndustry(): FocusIndustry {

    fun toIndexCompilationType(typeNumber: Int): IndexCompilationType? {
        // The first constant whose typeNumber matches wins, so a number that no constant carries
        // yields null instead of throwing.
        return IndexCompilationType.values().firstOrNull { it.typeNumber == typeNumber }
    }

    return FocusIndustry(
        type = this.type.orEmpty(),
        index = this.index,
        timestamp = this.timestamp,
        commKey = this.commKey,
        indexCompilationType = toIndexCompilationType(this.indexCompilationType),
        changeRange = this.changeRange,
        transactionAmount = this.transactionAmount,
        column1 = this.column1,
        column2 = this.column2,
        column3 = this.column3,
        focusStock1 = this.focusStock1,
        focusStock1Column = this.focusStock1Column,
        focusStock1Capital = this.focusStock1Capital,
        focusStock2 = this.focusStock2,
        focusStock2Column = this.focusStock2Column,
        focusStock2Capital = this.focusStock2Capital,
    )
}
