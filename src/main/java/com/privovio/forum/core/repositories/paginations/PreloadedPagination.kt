/*
 * Serves an in-memory list in pageSize slices, then hands every later next() call to another
 * pagination.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination

internal class PreloadedPagination<T>(
    private val preloads: List<T>,
    private val original: Pagination<T>,
    private val pageSize: Int = 20,
) : Pagination<T> {

    private var fetched: Int = 0

    override suspend fun next(): Result<List<T>> {
        return if (fetched < preloads.size) {
            // With 45 preloads and pageSize 20, calls return 20, 20, then 5 items, and the fourth
            // call goes to original.
            val result = preloads.subList(fetched, fetched.plus(pageSize).coerceAtMost(preloads.size))
            fetched += result.size
            Result.success(result)
        } else {
            original.next()
        }
    }
}
