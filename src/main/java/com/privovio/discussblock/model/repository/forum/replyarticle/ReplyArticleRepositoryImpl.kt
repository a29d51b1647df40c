/*
 * Posts a reply to a forum article through MobileOceanWeb and returns it as an Rx Single. The
 * suspending web call runs on the compute dispatcher. The response is then checked for success and
 * reduced to the new article's id.
 */
package com.privovio.discussblock.model.repository.forum.replyarticle

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class ReplyArticleRepositoryImpl(
    private val mobileOceanWeb: MobileOceanWeb,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ReplyArticleRepository {

    override fun replyArticle(repoReplyArticleParam: RepoReplyArticleParam): Single<RepoReplyArticleResult> {

        // rxSingle turns anything thrown inside the block, including from getOrThrow, into the
        // Single's error.
        return rxSingle(context = dispatcher.compute()) {
            // A missing stock id is sent as an empty string, and a missing club flag is sent as
            // false.
            val stockId = repoReplyArticleParam.stockId ?: ""
            val articleId = repoReplyArticleParam.articleId
            val content = repoReplyArticleParam.content
            val useClubToReply = repoReplyArticleParam.isUseClubToReply ?: false
            // Only the first image is sent with the reply
            val file = repoReplyArticleParam.images.firstOrNull()
            mobileOceanWeb.replyArticle(
                stockId = stockId,
                articleId = articleId,
                content = content,
                isPost = useClubToReply,
                imageFile = file
            ).getOrThrow()
        }.map { response ->
            if (response.isSuccess != true) {
                // A null or false isSuccess fails the Single with the server's error code, even
                // when the call itself returned.
                throw ServerException(response.errorCode, "isSuccess of CreateArticle is null or false")
            }
            RepoReplyArticleResult(
                newArticleId = response.newArticleId
            )
        }
    }
}
