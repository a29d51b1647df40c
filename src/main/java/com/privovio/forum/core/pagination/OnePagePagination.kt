/*
 * Drains the wrapped pagination by calling next() until it returns an empty page. All pages are
 * joined into one list, and any failed call fails the result.
 */
package com.privovio.forum.core.pagination

/**
 * 取得所有頁面的資料後, 一次回應資料
 */
class OnePagePagination<T>(private val origin: com.privovio.forum.core.pagination.Pagination<T>) :
    com.privovio.forum.core.pagination.Pagination<T> {

    override suspend fun next(): Result<List<T>> {
        return kotlin.runCatching {
            val list = mutableListOf<T>()
            val page = mutableListOf<T>()
            page.addAll(origin.next().getOrThrow())
            list += page
            // The first empty page ends the loop, so any pages after an empty page in the middle
            // are never read.
            while (page.isNotEmpty()) {
                page.clear()
                page.addAll(origin.next().getOrThrow())
                list += page
            }
            list
        }
    }
}
