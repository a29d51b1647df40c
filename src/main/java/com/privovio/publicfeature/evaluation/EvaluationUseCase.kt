/*
 * Defines the contract for streaming stock evaluations and refreshing them with chosen threshold
 * keys per method, plus extensions that narrow the stream by stock id. By default refresh asks for
 * every method in EvaluationParam with both keys set to the default, which leaves out
 * COMPREHENSIVE.
 */
package com.privovio.publicfeature.evaluation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 評價策略
 */
interface EvaluationUseCase {

    /**
     * 評價策略
     */
    fun getEvaluations(): Flow<List<StockEvaluation>>

    /**
     * 更新評價策略
     * @param evaluationMap key=評價方法, value=CheapParamKey&ExpensiveParamKey
     */
    suspend fun refresh(
        evaluationMap: Map<EvaluationMethod, RefreshParam> = EvaluationParam.values()
            .associate { it.method to RefreshParam() }
    ): Result<Unit>

    /**
     * 更新評價策略時用到的參數
     * @param cheapParamKey 便宜價的參數key，預設pDefault
     * @param expensiveParamKey 昂貴價的參數key，預設pDefault
     */
    class RefreshParam(
        val cheapParamKey: String = EvaluationParam.defaultKey,
        val expensiveParamKey: String = EvaluationParam.defaultKey
    )
}

/**
 * 取得多檔股票的本益比+股價淨值比估值(過濾指定股票代號的多筆估值資訊)
 * @param stockIds 指定股票代號
 * @return 包含多筆股票估值資訊的 Flow
 */
fun EvaluationUseCase.getEvaluations(stockIds: List<String>): Flow<List<StockEvaluation>> {
    // Filters each emitted list by membership in stockIds; an empty stockIds yields empty lists,
    // and order follows the source list, not stockIds.
    return getEvaluations()
        .map { evaluations ->
            evaluations.filter { evaluation ->
                evaluation.stockId in stockIds
            }
        }
}

/**
 * 取得指定股票代號的本益比+股價淨值比估值資訊
 * @param stockId 指定股票代號
 * @return 可能包含該股票的估值資訊的 Flow
 */
fun EvaluationUseCase.getEvaluation(stockId: String): Flow<StockEvaluation?> {
    return getEvaluations()
        .map { evaluations ->
            evaluations.firstOrNull { evaluation ->
                evaluation.stockId == stockId
            }
        }
}

/**
 * 取得指定股票代號的本益比+股價淨值比估值資訊
 * @param stockId 指定股票代號
 * @return 肯定包含該股票的估值資訊的 Flow
 */
fun EvaluationUseCase.getEvaluationOrEmpty(stockId: String): Flow<StockEvaluation> {
    // Replaces a missing stock with an evaluation that has an empty evaluationInfoMap, so
    // collectors never receive null.
    return getEvaluation(stockId = stockId)
        .map { evaluation ->
            evaluation ?: StockEvaluation(
                stockId = stockId,
                evaluationInfoMap = emptyMap()
            )
        }
}
