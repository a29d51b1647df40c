/*
 * Fetches past monthly new-high or new-low cases through a generic query use case. It encodes the
 * direction as the sign of Rank and throws if the query fails.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import java.util.concurrent.TimeUnit

class MonthlyPriceNewRecordStockUseCase(repository: AdditionalInformationRepository) {
    private val getOtherQueryUseCase = GetOtherQueryUseCase(repository)

    suspend operator fun invoke(
        count: Int,
        type: MonthlyPriceNewRecordType
    ): List<MonthlyPriceNewRecordStock> {
        // The result is cached for one day; getOrThrow rethrows a failure, and filterIsInstance
        // drops any items of other types.
        return getOtherQueryUseCase.invoke(
            MonthlyPriceNewRecordStock::class.informationKey(),
            "PastMonthlyRequest",
            "IEnumerable<PastMonthly>",
            when (type) {
                MonthlyPriceNewRecordType.High -> "{\"Rank\":$count}"
                // Low sends the negated count, so count 5 gives Rank -5 instead of 5; a negative
                // count flips the direction.
                MonthlyPriceNewRecordType.Low -> "{\"Rank\":${-count}}"
            },
            listOf(),
            CacheStrategy.Plus(1, TimeUnit.DAYS)
        ).getOrThrow().filterIsInstance<MonthlyPriceNewRecordStock>()
    }
}
