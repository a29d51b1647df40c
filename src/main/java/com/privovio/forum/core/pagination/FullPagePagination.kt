/*
 * Fills one page by pulling from the wrapped pagination again and again until it holds at least
 * pageSize items. With pageSize 10, pulls of 6 and 6 return 12 items. Any failed pull fails the
 * whole call and discards what was gathered.
 */
package com.privovio.forum.core.pagination

class FullPagePagination<T>(
    private val original: Pagination<T>,
    private val stopFetchingThreshold: Int = 3,
    private val pageSize: Int = 10
) : Pagination<T> {
    override suspend fun next(): Result<List<T>> {
        fun shouldFetchingNextPage(list: List<T>, emptyCount: Int): Boolean {
            return if (list.isEmpty()) {
                // With the default threshold of 3, the fourth empty pull in a row ends the loop. A
                // non-empty pull resets the count.
                emptyCount <= stopFetchingThreshold
            } else {
                true
            }
        }

        return kotlin.runCatching {
            val list = mutableListOf<T>()
            var emptyCount = 0
            while (list.size < pageSize) {
                val nextList = original.next().getOrThrow()
                if (nextList.isEmpty()) {
                    emptyCount++
                } else {
                    emptyCount = 0
                    list.addAll(nextList)
                }
                if (!shouldFetchingNextPage(nextList, emptyCount)) {
                    break
                }
            }
            list
        }
    }
}
