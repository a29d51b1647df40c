/*
 * Fetches mid- to long-term fit scores for a list of stock codes. Invoking the use case switches
 * to the injected dispatcher, which is Dispatchers.Default unless another is passed. It then runs
 * a GetTargetUseCase over the repository and returns a Result whose list holds only
 * FitScoreMidLongTerm items.
 */
package com.privovio.publicfeature.additionalinformation.fitscoremidlongterm

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray

/**
 * 中長期投資適合分數 UseCase
 *
 * @property repository 資料來源
 * @property dispatcher 執行緒
 */
class FitScoreMidLongTermUseCase(
    private val repository: AdditionalInformationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {

    /**
     * 取得中長期投資適合分數
     *
     * @param commodityIds 股票代碼(例如：["MVN888", "9913.TW", "2884.TW"])
     * @return 中長期投資適合分數
     */
    suspend operator fun invoke(
        commodityIds: List<String>
    ) = withContext(dispatcher) {
        // The codes are sent as one JSON array string, so the list 2884.TW, 9913.TW becomes
        // ["2884.TW","9913.TW"]. The request uses a ten-minute CacheStrategy.Plus. mapCatching
        // drops any item of another type and turns an exception thrown while filtering into a
        // failed Result.
        GetTargetUseCase(repository)(
            FitScoreMidLongTerm::class.informationKey(),
            listOf("CommKey"),
            JSONArray(commodityIds).toString(),
            emptyList(),
            CacheStrategy.Plus(10, TimeUnit.MINUTES)
        ).mapCatching { result ->
            result.filterIsInstance<FitScoreMidLongTerm>()
        }
    }
}
