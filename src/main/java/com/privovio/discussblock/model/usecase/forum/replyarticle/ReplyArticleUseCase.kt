/*
 * Posts a reply from a use-case parameter and answers with one result.
 */
package com.privovio.discussblock.model.usecase.forum.replyarticle

import io.reactivex.Single

interface ReplyArticleUseCase {
    fun replyArticle(useCaseReplyArticleParam: UseCaseReplyArticleParam): Single<UseCaseReplyArticleResult>
}
