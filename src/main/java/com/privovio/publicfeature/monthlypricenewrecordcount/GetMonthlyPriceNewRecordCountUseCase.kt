/*
 * Declares the contract for a flow of monthly high and low record counts.
 */
package com.privovio.publicfeature.monthlypricenewrecordcount

import kotlinx.coroutines.flow.Flow

interface GetMonthlyPriceNewRecordCountUseCase {
    operator fun invoke(): Flow<MonthlyPriceNewRecordCount>
}
