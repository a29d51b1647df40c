package com.privovio.discussblock.model.usecase.forum.singlearticle

import com.privovio.discussblock.model.usecase.forum.Article
import io.reactivex.Single

interface SingleArticleUseCase {
    /**
     * The article, first, then its replies.
     */
    operator fun invoke(articleId: Long, forceFromNetwork: Boolean): Single<List<Article>>

    /**
     * The replies older than [upperBoundArticleId].
     */
    fun getMoreComments(articleId: Long, upperBoundArticleId: Long, forceFromNetwork: Boolean): Single<List<Article>>
}
