/*
 * Holds, for four valuation methods, the selectable thresholds for the cheap and expensive price,
 * with one entry in each list marked by the shared default key. The default getters pick that
 * entry, and the companion exposes the key alone and as a cheap/expensive pair for every method
 * id; EvaluationUseCase takes its refresh defaults from values() and defaultKey.
 */
package com.privovio.publicfeature.evaluation

private const val DEFAULT_KEY = "pDefault"

internal enum class EvaluationParam(
    val method: EvaluationMethod,
    val cheapParams: List<Param>,
    val expensiveParams: List<Param>
) {
    ROE(
        method = EvaluationMethod.ROE,
        cheapParams = listOf(
            Param("p0", 3),
            Param(DEFAULT_KEY, 4),
            Param("p2", 5)
        ),
        expensiveParams = listOf(
            Param(DEFAULT_KEY, 6),
            Param("p1", 7),
            Param("p2", 8)
        )
    ),
    EPS(
        method = EvaluationMethod.EPS,
        cheapParams = listOf(
            Param("p0", 10),
            Param("p1", 11),
            Param(DEFAULT_KEY, 12),
            Param("p3", 13),
            Param("p4", 14)
        ),
        expensiveParams = listOf(
            Param(DEFAULT_KEY, 15),
            Param("p1", 16),
            Param("p2", 17),
            Param("p3", 18),
            Param("p4", 19),
            Param("p5", 20)
        )
    ),
    DIVIDEND(
        method = EvaluationMethod.DIVIDEND,
        cheapParams = listOf(
            Param(DEFAULT_KEY, 0.05),
            Param("p1", 0.06),
            Param("p2", 0.07),
            Param("p3", 0.08)
        ),
        expensiveParams = listOf(
            Param("p0", 0.02),
            Param(DEFAULT_KEY, 0.03),
            Param("p2", 0.04)
        )
    ),
    NET_VALUE(
        method = EvaluationMethod.NET_VALUE,
        cheapParams = listOf(
            Param("p0", 0.8),
            Param("p1", 0.9),
            Param(DEFAULT_KEY, 1.0),
            Param("p3", 1.1)
        ),
        expensiveParams = listOf(
            Param(DEFAULT_KEY, 1.2),
            Param("p1", 1.4),
            Param("p2", 1.6),
            Param("p3", 1.8),
            Param("p4", 2.0)
        )
    );

    val defaultCheapParam: Param
        get() {
            // Throws NoSuchElementException if no entry carries the default key, so each list must
            // keep one; for ROE the cheap default is 4 and the expensive default is 6.
            return cheapParams.first { it.key == DEFAULT_KEY }
        }

    val defaultExpensiveParam: Param
        get() {
            return expensiveParams.first { it.key == DEFAULT_KEY }
        }

    companion object {
        /**
         * 各個評價方法的預設參數key(pDefault, pDefault)
         */
        val defaultMap: Map<String, Pair<String, String>>
            get() = values().associate {
                // Built anew on each read; COMPREHENSIVE has no entry here and never appears,
                // while "roe" maps to (pDefault, pDefault).
                it.method.id to (DEFAULT_KEY to DEFAULT_KEY)
            }

        val defaultKey: String
            get() = DEFAULT_KEY
    }
}
