/*
 * Fetches long-term fit scores for a list of commodity ids through GetTargetUseCase and keeps only
 * the FitScoreLongTerm entries of the result.
 */
package com.privovio.publicfeature.additionalinformation.fitscorelongterm

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.concurrent.TimeUnit

/**
 * 取得指定商品的長期適配分數
 *
 * @property repository Repository
 * @property dispatcher CoroutineDispatcher
 */
class FitScoreLongTermUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    /**
     * Runs on the injected dispatcher. Errors come back as a failed Result.
     */
    suspend operator fun invoke(
        commodityIds: List<String>
    ): Result<List<FitScoreLongTerm>> = withContext(dispatcher) {
        // The ids go out as one JSON array string, so listOf("X1", "X2") becomes ["X1","X2"] and
        // an empty list becomes []. The cache strategy is given a span of 10 minutes.
        // filterIsInstance drops any entry of another type, so the list may be shorter than the
        // target result.
        GetTargetUseCase(repository)(
            FitScoreLongTerm::class.informationKey(),
            listOf("CommKey"),
            JSONArray(commodityIds).toString(),
            emptyList(),
            CacheStrategy.Plus(10L, TimeUnit.MINUTES)
        ).mapCatching { targetResult ->
            targetResult.filterIsInstance<FitScoreLongTerm>()
        }
    }
}
