/*
 * Wraps another pagination and passes each page result from it through backend2ExceptionParsed
 * before returning it.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.WrappedPagination
import com.privovio.forum.core.repositories.backend2ExceptionParsed

internal class ForumOceanFailurePagination<T>(
    private val original: Pagination<T>
) : WrappedPagination<T>(original) {

    override suspend fun next(): Result<List<T>> {
        return super.next().backend2ExceptionParsed()
    }
}
