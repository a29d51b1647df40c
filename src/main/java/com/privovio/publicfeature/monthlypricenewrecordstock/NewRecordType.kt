/*
 * Chooses whether a stock query targets new High or new Low records.
 */
package com.privovio.publicfeature.monthlypricenewrecordstock

enum class NewRecordType {
    High, Low
}
