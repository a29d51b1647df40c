/*
 * Wraps another Pagination so the first next() merges several inner pages into one list, and later
 * calls pass straight through; the fetched flag, set before loading, switches between the two
 * modes.
 */
package com.privovio.forum.core.pagination

/**
 * 第一次取資料時會先預撈 [preloadPages] 設定的頁面數字
 *
 * @property pagination wrap 其他 pagination
 * @property preloadPages 要預撈的頁數
 */
class PreloadPagesPagination<T>(
    private val pagination: Pagination<T>,
    private val preloadPages: Int,
) : Pagination<T> {

    private var fetched = false

    /**
     * 回傳下一頁資料
     *
     * @return 空串列代表沒有更多資料了
     */
    override suspend fun next(): Result<List<T>> {
        return runCatching {
            if (fetched) {
                pagination.next().getOrThrow()
            } else {
                fetched = true
                val result = mutableListOf<T>()
                // The range is inclusive, so preloadPages = 2 requests three inner pages.
                for (i in 0..preloadPages) {
                    result.addAll(pagination.next().getOrThrow())
                }
                result
            }
        }
    }
}
