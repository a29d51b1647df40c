/*
 * Acts as a predicate that passes only when the subscription set contains every given stock ID; an
 * empty ID list always passes.
 */
package com.privovio.publicfeature.instanttick.repository

/**
 * 訂閱條件匹配器
 *
 * 檢查訂閱集合是否包含所有指定的股票代碼
 *
 * @param stockIds 需要匹配的股票代碼列表
 */
internal class CorrectionDayKSubscribeMatcher(
    private val stockIds: List<String>
) : (Set<String>) -> Boolean {
    override fun invoke(subscribeSet: Set<String>): Boolean {
        return subscribeSet.containsAll(stockIds)
    }
}
