/*
 * Filters reported comments out of each page from the wrapped comment pagination, leaving that
 * pagination's failures unchanged.
 */
package com.privovio.forum.core.pagination.comments

import com.privovio.forum.core.comments.entities.Comment
import com.privovio.forum.core.pagination.Pagination

class NoneStateCommentPagination(
    private val origin: Pagination<Comment>
) : Pagination<Comment> {
    override suspend fun next(): Result<List<Comment>> {
        return origin.next().fold(
            onSuccess = { comments ->
                runCatching {
                    // An exception thrown while checking isReported turns the page into a failed
                    // Result instead of escaping next().
                    comments.filterNot(Comment::isReported)
                }
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }
}
