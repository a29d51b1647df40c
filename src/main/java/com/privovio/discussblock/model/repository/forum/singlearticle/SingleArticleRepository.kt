/*
 * Loads an article and its comments as Rx Singles. An implementation that doesn't override
 * getMoreComments returns an empty list whatever its arguments.
 */
package com.privovio.discussblock.model.repository.forum.singlearticle

import com.privovio.discussblock.model.repository.forum.Article
import io.reactivex.Single

interface SingleArticleRepository {
    fun getArticle(
        articleId: Long,
        forceFromNetwork: Boolean
    ): Single<List<Article>>

    fun getMoreComments(articleId: Long, upperBoundArticleId: Long, forceFromNetwork: Boolean): Single<List<Article>> {
        return Single.fromCallable { emptyList<Article>() }
    }
}
