package com.privovio.forum.core.pagination

/** A [Pagination] passing every page of [original] through; subclasses change what they need. */
open class WrappedPagination<T>(
    private val original: Pagination<T>
) : Pagination<T> {
    override suspend fun next(): Result<List<T>> = original.next()
}
