/*
 * Posts a new article from its repository parameter and answers with one result.
 */
package com.privovio.discussblock.model.repository.forum.createarticle

import io.reactivex.Single

interface CreateArticleRepository {
    fun createArticle(repoCreateArticleParam: RepoCreateArticleParam): Single<RepoCreateArticleResult>
}
