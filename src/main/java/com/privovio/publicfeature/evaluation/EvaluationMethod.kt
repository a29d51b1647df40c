/*
 * Lists the valuation methods, each keyed by a string id used to look it up.
 */
package com.privovio.publicfeature.evaluation

/**
 * 評價方法
 */
enum class EvaluationMethod(val id: String) {
    /**
     * 綜合評價
     */
    COMPREHENSIVE(id = "comprehensive"),

    /**
     * ROE法
     */
    ROE(id = "roe"),

    /**
     * EPS法
     */
    EPS(id = "eps"),

    /**
     * 股利法
     */
    DIVIDEND(id = "dividend"),

    /**
     * 淨值法
     */
    NET_VALUE(id = "netValue");

    companion object {
        fun fromId(id: String): EvaluationMethod? {
            // Returns null for an unknown id; the match is exact and case-sensitive, so "netvalue"
            // finds nothing.
            return values().find { it.id == id }
        }
    }
}
