/*
 * Posts a new article from a use-case parameter and answers with one result.
 */
package com.privovio.discussblock.model.usecase.forum.createarticle

import io.reactivex.Single

interface CreateArticleUseCase {
    fun createArticle(useCaseCreateArticleParam: UseCaseCreateArticleParam): Single<UseCaseCreateArticleResult>
}
