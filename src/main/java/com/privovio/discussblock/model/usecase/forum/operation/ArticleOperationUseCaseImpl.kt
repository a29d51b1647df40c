/*
 * Sends each article action (bookmark, cancel bookmark, like, delete, report) to the operation
 * repository. Four of them then record the new state in the user-modify repository. That local
 * update runs in doOnComplete, so it happens only after the server call completes, before
 * subscribers get onComplete. On an error, local state stays unchanged. As with any RxJava
 * Completable, nothing runs until it is subscribed.
 */
package com.privovio.discussblock.model.usecase.forum.operation

import com.privovio.discussblock.model.repository.forum.operation.ArticleOperationRepository
import com.privovio.discussblock.model.repository.usermodify.UserModifyRepository
import io.reactivex.Completable

class ArticleOperationUseCaseImpl(
    private val articleOperationRepository: ArticleOperationRepository,
    private val userModifyRepository: UserModifyRepository,
) : ArticleOperationUseCase {
    override fun bookmarkArticle(articleId: Long): Completable {
        return articleOperationRepository
            .bookmarkArticle(articleId)
            .doOnComplete {
                userModifyRepository
                    .setArticleBookmarkState(articleId = articleId,
                        isBookmark = true)
            }
    }

    override fun cancelBookmarkArticle(articleId: Long): Completable {
        return articleOperationRepository
            .cancelBookmarkArticle(articleId)
            .doOnComplete {
                userModifyRepository
                    .setArticleBookmarkState(articleId = articleId,
                        isBookmark = false)
            }
    }

    override fun likeArticle(articleId: Long): Completable {
        return articleOperationRepository
            .likeArticle(articleId)
            .doOnComplete {
                userModifyRepository
                    .setArticleLikeState(articleId = articleId,
                        isLike = true)
            }
    }

    override fun deleteArticle(articleId: Long): Completable {
        return articleOperationRepository
            .deleteArticle(articleId)
            .doOnComplete {
                userModifyRepository
                    .setArticleDelete(articleId)
            }
    }

    override fun reportArticle(
        articleId: Long,
        reason: String,
    ): Completable {
        // Reporting is passed straight through and records no local state.
        return articleOperationRepository.reportArticle(articleId, reason)
    }

}
