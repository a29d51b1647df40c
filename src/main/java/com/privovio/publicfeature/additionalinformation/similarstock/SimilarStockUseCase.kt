/*
 * Asks for stocks similar to one stock through the other-query path and keeps only the
 * SimilarStock items of the reply. The request is a JSON body, CacheStrategy.Plus is given ten
 * minutes, and the work runs on the injected dispatcher.
 */
package com.privovio.publicfeature.additionalinformation.similarstock

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 取得與指定股票相似的股票
 *
 * SimilarStock has no target finder: it is asked by an other-query whose value names the stock
 * and how many similar stocks to return, the most similar first.
 */
class SimilarStockUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    companion object {
        private const val REQUEST_TYPE = "SimilarStockRequest"
        private const val RESPONSE_TYPE = "IEnumerable<SimilarStock>"
    }

    /**
     * For stockId "A" and count 5 the body is {"CommKey":"A","Count":5}, with Count as a JSON
     * number; a failed query stays a failed Result, and mapCatching drops any non-SimilarStock
     * items.
     */
    suspend operator fun invoke(stockId: String, count: Int): Result<List<SimilarStock>> = withContext(dispatcher) {
        GetOtherQueryUseCase(repository)(
            SimilarStock::class.informationKey(),
            REQUEST_TYPE,
            RESPONSE_TYPE,
            JSONObject().apply {
                put("CommKey", stockId)
                put("Count", count)
            }.toString(),
            emptyList(),
            CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).mapCatching { it.filterIsInstance<SimilarStock>() }
    }
}
