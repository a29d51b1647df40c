/*
 * Posts a reply from its repository parameter and answers with one result.
 */
package com.privovio.discussblock.model.repository.forum.replyarticle

import io.reactivex.Single

interface ReplyArticleRepository {
    fun replyArticle(repoReplyArticleParam: RepoReplyArticleParam): Single<RepoReplyArticleResult>
}
