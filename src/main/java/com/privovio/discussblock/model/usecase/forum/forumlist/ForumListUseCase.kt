/*
 * Declares the forum list use case: invoking it with a ForumRequest yields articles, and
 * operations passed to doAfterOperation are published through operationEvent.
 */
package com.privovio.discussblock.model.usecase.forum.forumlist

import com.privovio.discussblock.model.usecase.forum.Article
import com.privovio.discussblock.model.vo.SingleLiveEvent
import io.reactivex.Single

interface ForumListUseCase {
    operator fun invoke(forumRequest: ForumRequest): Single<List<Article>>
    suspend fun doAfterOperation(operation: ForumOperation)
    val operationEvent: SingleLiveEvent<ForumOperation>
}
