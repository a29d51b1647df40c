package com.privovio.forum.core.pagination

/**
 * A list read page by page: each [next] gives the following page, an empty page at the end.
 */
interface Pagination<T> {

    suspend fun next(): Result<List<T>>

    /** A pagination that knows whether another page is left. */
    interface HasNextPage {
        fun hasNext(): Boolean
    }

    /** A pagination whose position can be saved as text and restored. */
    interface Smart<T> {
        fun getState(): String
        fun restoreState(string: String)
    }
}
