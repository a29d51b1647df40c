package com.privovio.publicfeature.evaluation

import kotlinx.coroutines.flow.Flow

/**
 * 評價策略
 */
interface EvaluationUseCase {

    /**
     * 評價策略
     */
    val evaluations: Flow<List<StockEvaluation>>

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
