package com.privovio.publicfeature.similarstock

/**
 * 相似股票結果
 */
data class SimilarStock(
    /**
     * 股號
     */
    val stockId: String,
    /**
     * 相似度
     */
    val score: Double,
    /**
     * 標籤細項
     */
    val similarities: Map<String, List<String>>
)
