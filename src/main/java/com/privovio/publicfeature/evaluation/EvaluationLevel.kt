/*
 * Ranks a valuation verdict from Expensive (score 4) down to Cheap (score 1), with 0 for a stock
 * that cannot be evaluated and -1 for a method that is not enabled. The is helpers are plain
 * identity checks on the constant.
 */
package com.privovio.publicfeature.evaluation

/**
 *  評價判斷
 */
enum class EvaluationLevel(val score: Int, val description: String) {
    /**
     * 昂貴
     */
    Expensive(score = 4, description = "昂貴"),

    /**
     * 合理偏高
     */
    LittleExpensive(score = 3, description = "合理偏高"),

    /**
     * 合理偏低
     */
    LittleCheap(score = 2, description = "合理偏低"),

    /**
     * 便宜
     */
    Cheap(score = 1, description = "便宜"),

    /**
     * 無法評估
     */
    Unevaluable(score = 0, description = "無法評估"),

    /**
     * 評價方法沒啟用
     */
    None(score = -1, description = "-");

    /**
     * 是否為昂貴
     */
    fun isExpensive(): Boolean {
        return this == Expensive
    }

    /**
     * 是否為合理偏高
     */
    fun isLittleExpensive(): Boolean {
        return this == LittleExpensive
    }

    /**
     * 是否為合理偏低
     */
    fun isLittleCheap(): Boolean {
        return this == LittleCheap
    }

    /**
     * 是否為便宜
     */
    fun isCheap(): Boolean {
        return this == Cheap
    }

    /**
     * 是否為無法評估
     */
    fun isUnevaluable(): Boolean {
        return this == Unevaluable
    }

    /**
     * 評價方法沒啟用
     */
    fun isNone(): Boolean {
        return this == None
    }

    /**
     * 是否為無效的評價
     * (無法評估、評價方法沒啟用)
     */
    fun isNotValid(): Boolean {
        // Only these two levels have a score below 1; every other level is a real verdict.
        return (this == Unevaluable || this == None)
    }

}
