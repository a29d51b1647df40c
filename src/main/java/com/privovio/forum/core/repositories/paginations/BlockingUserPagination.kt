/*
 * Walks the blocking list by offset: each next() call asks for pageSize ids starting at the count
 * already received. A failed result is returned as is and leaves that count unchanged, so the
 * following call requests the same page again.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination

/**
 * 封鎖名單分頁。
 *
 * @param forumOceanWeb API
 * @param pageSize 頁面大小，預設20
 */
class BlockingUserPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val pageSize: Int = 20
) : Pagination<Long> {

    private var fetched = 0

    override suspend fun next(): Result<List<Long>> {
        val result = forumOceanWeb.getBlockingList(
            offset = fetched,
            fetch = pageSize
        )

        return when {
            result.isFailure -> {
                result
            }
            result.isSuccess -> {
                runCatching {
                    val data = result.getOrThrow()
                    // The offset grows by the number actually returned, so with pageSize 20 a
                    // short last page of 7 moves it from 20 to 27.
                    fetched += data.size
                    data
                }
            }
            else -> {
                result
            }
        }
    }
}
