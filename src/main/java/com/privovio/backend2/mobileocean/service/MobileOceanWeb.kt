package com.privovio.backend2.mobileocean.service

import com.privovio.backend2.mobileocean.service.api.channel.ChannelResponse
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendParam
import com.privovio.backend2.mobileocean.service.api.createarticle.requestbody.ArticleAppendQuestionParam
import com.privovio.backend2.mobileocean.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.ChannelCategory
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.GetFollowedChannelArticlesResponse
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.requestbody.GetPopularStocksParam
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.mobileocean.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.mobileocean.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.mobileocean.service.api.replyarticle.ReplyArticleResponse
import java.io.File

/**
 * The mobile forum: posting, replying, liking, following channels, popular targets.
 */
interface MobileOceanWeb {

    /**
     * Posts an article.
     *
     * @param postterm a question's terms, null for a plain article
     * @param questionTerm the club the article goes to (an ArticleAppendClubParam), null for a stock board
     * @param attachEntity tags, images, video
     */
    suspend fun createArticle(
        content: String,
        postterm: ArticleAppendQuestionParam?,
        questionTerm: Any?,
        attachEntity: ArticleAppendParam?
    ): Result<CreateArticleResponse>

    /** Sends a suggestion to the app's makers. */
    suspend fun createArticleToOcean(param: SubmitAdviceParam): Result<CreateArticleToOceanResponse>

    suspend fun getSingleArticle(articleId: Long): Result<GetSingleArticleResponse>

    suspend fun likeArticle(articleId: Long): Result<LikeArticleResponse>

    /**
     * Replies to [articleId] on [stockId]'s board.
     *
     * @param isPost whether the reply goes out as the member's club post too
     * @param imageFile one image to attach, if any
     */
    suspend fun replyArticle(
        stockId: String,
        articleId: Long,
        content: String,
        isPost: Boolean,
        imageFile: File?
    ): Result<ReplyArticleResponse>

    suspend fun followChannel(channelIds: Long): Result<ChannelResponse>

    suspend fun leaveChannel(channelId: Long): Result<ChannelResponse>

    /**
     * The followed channels' articles, newest first.
     *
     * @param session the last article id of the previous page, null for the first page
     */
    suspend fun getFollowedChannelArticles(
        category: ChannelCategory,
        session: Long?,
        takeCount: Int,
        includeLimitedDisplay: Boolean
    ): Result<GetFollowedChannelArticlesResponse>

    suspend fun getPopularStocks(parameter: GetPopularStocksParam): Result<PopularStockCollection>
}
