/*
 * Accepts a set only when it holds every stock id given at construction; an empty list accepts any
 * set.
 */
package com.privovio.publicfeature.instanttick.repository

internal class CalculationHistorySubscribeFilter(
    private val stockIds: List<String>
) : Function1<Set<String>, Boolean> {

    override fun invoke(target: Set<String>): Boolean = target.containsAll(stockIds)
}
