/*
 * Declares a suspending call that returns a flow of stock lists, chosen by count and record type.
 */
package com.privovio.publicfeature.monthlypricenewrecordstock

import kotlinx.coroutines.flow.Flow

interface GetMonthlyPriceNewRecordStockUseCase {
    suspend operator fun invoke(
        count: Int,
        type: NewRecordType
    ): Flow<List<MonthlyPriceNewRecordStock>>
}
