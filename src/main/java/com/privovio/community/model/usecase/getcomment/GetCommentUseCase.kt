package com.privovio.community.model.usecase.getcomment

/**
 * The comments of one note, a page at a time, newest first: [loadFirstPage] starts over on a
 * note, [loadNextPage] goes on from the oldest comment loaded, until [isLastPage].
 */
interface GetCommentUseCase {
    suspend fun loadFirstPage(noteId: Long): Result<List<Comment>>
    suspend fun loadNextPage(): Result<List<Comment>>
    fun isLastPage(): Boolean
}
