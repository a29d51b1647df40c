/*
 * Turns the use-case reply parameters into the repository's parameter type, sends the reply and
 * keeps only the new article id from the repository result.
 */
package com.privovio.discussblock.model.usecase.forum.replyarticle

import com.privovio.discussblock.model.repository.forum.replyarticle.RepoReplyArticleParam
import com.privovio.discussblock.model.repository.forum.replyarticle.ReplyArticleRepository
import io.reactivex.Single

class ReplyArticleUseCaseImpl(
    private val replyArticleRepository: ReplyArticleRepository,
) : ReplyArticleUseCase {
    override fun replyArticle(useCaseReplyArticleParam: UseCaseReplyArticleParam): Single<UseCaseReplyArticleResult> {
        // Fields are copied one by one. A field added to UseCaseReplyArticleParam is dropped
        // unless it is also copied here.
        val param =
            RepoReplyArticleParam(stockId = useCaseReplyArticleParam.stockId,
                articleId = useCaseReplyArticleParam.articleId,
                content = useCaseReplyArticleParam.content,
                images = useCaseReplyArticleParam.images,
                isUseClubToReply = useCaseReplyArticleParam.isUseClubToReply)
        return replyArticleRepository
            .replyArticle(param)
            .map {
                UseCaseReplyArticleResult(newArticleId = it.newArticleId)
            }
    }
}
