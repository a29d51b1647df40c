/*
 * Maps a stock price to an EvaluationLevel, using the cheap, middle and expensive prices in the
 * EvaluationInfo stored for a chosen EvaluationMethod. toEvaluationLevel fetches that info through
 * getEvaluationInfo, treats missing or unusable bounds as Unevaluable, and then places the price
 * in one of four bands.
 */
package com.privovio.publicfeature.evaluation

/**
 * 股票的本益比+股價淨值比估值資訊
 * @param stockId 股票代號
 * @param evaluationInfoMap 股票的本益比+股價淨值比估值資訊的對照表，對應每個 EvaluationMethod
 */
data class StockEvaluation(
    val stockId: String,
    private val evaluationInfoMap: Map<EvaluationMethod, EvaluationInfo?>,
) {
    /**
     * 將本益比+股價淨值比估值資訊轉換為估值位階狀態
     * @param price 股價
     * @param evaluationMethod 指定估值方式
     */
    fun toEvaluationLevel(
        price: Double,
        evaluationMethod: EvaluationMethod = EvaluationMethod.COMPREHENSIVE,
    ): EvaluationLevel {
        if (price.isNaN()) return EvaluationLevel.Unevaluable
        val feature = getEvaluationInfo(evaluationMethod)
        val cheapPrice = feature?.cheapPrice
        val expensivePrice = feature?.expensivePrice
        // Null, NaN or zero bounds make the stock Unevaluable; COMPREHENSIVE also needs cheapPrice
        // and expensivePrice to differ.
        if (feature == null ||
            cheapPrice == null || cheapPrice.isNaN() || cheapPrice == 0.0 ||
            expensivePrice == null || expensivePrice.isNaN() || expensivePrice == 0.0 ||
            (evaluationMethod == EvaluationMethod.COMPREHENSIVE && cheapPrice == expensivePrice)
        ) return EvaluationLevel.Unevaluable
        val middlePrice = feature.middlePrice
        /**
         * 根據估值資訊去判斷當前價格整個便宜與昂貴程度狀態
         * ex:
         * <= cheapPrice -> 便宜
         * cheapPrice ~ middlePrice -> 稍偏便宜
         * middlePrice ~ < expensivePrice -> 稍偏昂貴
         * >= expensivePrice -> 昂貴
         */
        return when {
            // With cheap 100, middle 120 and expensive 140, a price of 110 gives LittleCheap, 130
            // gives LittleExpensive, and 140 gives Expensive.
            price <= cheapPrice -> EvaluationLevel.Cheap
            cheapPrice < price && price <= middlePrice -> EvaluationLevel.LittleCheap
            middlePrice < price && price < expensivePrice -> EvaluationLevel.LittleExpensive
            price >= expensivePrice -> EvaluationLevel.Expensive
            else -> EvaluationLevel.Unevaluable
        }
    }

    /**
     * 依據 EvaluationMethod 取得指定本益比+股價淨值比估值資訊
     * @param evaluationMethod 指定估值方式
     * @return 指定本益比+股價淨值比估值資訊，可能為 null
     */
    fun getEvaluationInfo(evaluationMethod: EvaluationMethod = EvaluationMethod.COMPREHENSIVE): EvaluationInfo? {
        // Gives null both when the method has no entry and when its entry is null.
        return evaluationInfoMap[evaluationMethod]
    }
}
