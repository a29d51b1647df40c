/*
 * Runs SimilarStockUseCase on the Default dispatcher and turns each of its results into a
 * SimilarStock: caption becomes stockId, score is kept, and the sameFeatures JSON text is parsed
 * into a map from each key to a list of strings. A failed Result from the inner call is returned
 * unchanged.
 */
package com.privovio.publicfeature.similarstock

import com.privovio.publicfeature.additionalinformation.similarstock.SimilarStockUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GetSimilarStockUseCaseImpl(
    private val similarStockUseCase: SimilarStockUseCase
) : GetSimilarStockUseCase {

    override suspend fun invoke(
        stockId: String,
        count: Int
    ): Result<List<SimilarStock>> = withContext(Dispatchers.Default) {
        similarStockUseCase.invoke(stockId, count).mapCatching {
            it.map { result ->
                SimilarStock(
                    stockId = result.caption,
                    score = result.score,
                    // similarities 為 JSON 字串，每個 key 對應一個標籤陣列
                    similarities = buildMap<String, List<String>> {
                        // Text that is not a JSON object throws here, and so does a value that is
                        // not an array at getJSONArray. mapCatching turns either one into a failed
                        // Result for the whole list, not just for one entry.
                        val jsonObject = JSONObject(result.sameFeatures)
                        jsonObject.keys().forEach {
                            it ?: return@forEach
                            val jsonArray = jsonObject.getJSONArray(it)
                            val tagList = buildList<String> {
                                repeat(jsonArray.length()) { index ->
                                    add(jsonArray.getString(index))
                                }
                            }
                            put(it, tagList)
                        }
                    }
                )
            }
        }
    }
}
