/*
 * Wraps another pagination so concurrent next() calls run one after another, keeping overlapping
 * callers from advancing its cursor at the same time.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MutexPagination<T>(
    private val original: Pagination<T>
) : Pagination<T> {

    private val mutex: Mutex = Mutex()

    override suspend fun next(): Result<List<T>> {
        return mutex.withLock {
            original.next()
        }
    }
}
