/*
 * Adapts a count use case from another package to this package's own type by mapping each emitted
 * value, field by field, into a new MonthlyPriceNewRecordCount.
 */
package com.privovio.publicfeature.monthlypricenewrecordcount

import com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount.MonthlyPriceNewRecordCountUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetMonthlyPriceNewRecordCountUseCaseImpl(
    private val useCase: MonthlyPriceNewRecordCountUseCase
) : GetMonthlyPriceNewRecordCountUseCase {
    override operator fun invoke(): Flow<MonthlyPriceNewRecordCount> {
        // Each upstream emission yields exactly one mapped value, with no filtering or caching.
        return useCase.invoke().map {
            MonthlyPriceNewRecordCount(
                newHighBreakCount = it.newHighBreakCount,
                newLowBreakCount = it.newLowBreakCount
            )
        }
    }
}
