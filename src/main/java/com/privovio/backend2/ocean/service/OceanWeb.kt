/*
 * Defines the forum operations the app calls, each suspending and returning a Result instead of a
 * raw HTTP response; OceanWebImpl fulfils them over OceanService. Arguments are typed here: lists
 * stay lists, and option sets are ArticleNeedInfo, ChannelNeedInfo, FilterType and Relation
 * values. Callers therefore never build the comma-joined or query strings themselves. Paging
 * differs by call: replies use an upper-bound id, latest articles a session value, and popular
 * articles a skip count.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.ocean.service.api.ChannelIdsResponse
import com.privovio.backend2.ocean.service.api.WhiteListResponse
import com.privovio.backend2.ocean.service.api.checkHasJoinedClub.HasJoinedClubComplete
import com.privovio.backend2.ocean.service.api.club.AnnouncementListResponse
import com.privovio.backend2.ocean.service.api.club.IsCreateOrUpdateSuccessResponse
import com.privovio.backend2.ocean.service.api.club.IsRemoveAnnouncementSuccessResponse
import com.privovio.backend2.ocean.service.api.getchannellatestarticle.GetChannelLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getcomments.GetCommentsResponseBody
import com.privovio.backend2.ocean.service.api.getmanagerlist.GetManagerList
import com.privovio.backend2.ocean.service.api.getsinglearticle.GetSingleArticleResponseBody
import com.privovio.backend2.ocean.service.api.getstocklatestarticle.GetStockLatestArticleResponse
import com.privovio.backend2.ocean.service.api.getstockpopulararticle.GetStockPopularArticleResponse
import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo
import com.privovio.backend2.ocean.service.api.variable.ChannelNeedInfo
import com.privovio.backend2.ocean.service.api.variable.FilterType
import com.privovio.backend2.ocean.service.api.variable.Relation
import com.privovio.backend2.ocean.service.api.variable.SuccessResult

/**
 * The forum: articles and replies, club announcements and managers, the member's lists.
 */
interface OceanWeb {

    /**
     * Removes an article by id; the Result holds the server's SuccessResult.
     */
    suspend fun deleteArticle(articleId: Long): Result<SuccessResult>

    /** One article with the fields in [articleNeedInfo] and its first replies. */
    suspend fun getSingleArticle(
        showId: Long,
        articleNeedInfo: ArticleNeedInfo
    ): Result<GetSingleArticleResponseBody>

    /** Bookmarks ([isCollect] true) or un-bookmarks an article. */
    suspend fun changeCollectArticleState(articleId: Long, isCollect: Boolean): Result<SuccessResult>

    /** Reports an article for [reason]. */
    suspend fun impeachArticle(articleId: Long, reason: String): Result<SuccessResult>

    /** A page of replies older than [upperBoundArticleId] (Long.MAX_VALUE for the newest). */
    suspend fun getComments(
        articleId: Long,
        upperBoundArticleId: Long,
        pageSize: Int
    ): Result<GetCommentsResponseBody>

    /**
     * The channels' articles older than [session] (0 for the newest).
     */
    suspend fun getChannelLatestArticle(
        session: Long,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        channelIds: List<Long>,
        articleInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse>

    /**
     * The stock-keyed counterpart of getChannelLatestArticle: the same session paging, but with
     * stock ids in place of channel ids and a FilterType added.
     */
    suspend fun getStockLatestArticle(
        session: Long,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        stockIds: List<String>,
        articleInfo: ArticleNeedInfo,
        targetType: FilterType
    ): Result<GetStockLatestArticleResponse>

    /**
     * Like getStockLatestArticle, but paged by skipCount instead of session.
     */
    suspend fun getStockPopularArticle(
        skipCount: Int,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        stockIds: List<String>,
        articleInfo: ArticleNeedInfo,
        targetType: FilterType
    ): Result<GetStockPopularArticleResponse>

    /**
     * Every announcement of the given channel, in one response.
     */
    suspend fun getAllAnnouncements(channelId: Long): Result<AnnouncementListResponse>

    /** Pins [articleId] as the club's announcement; [overwrite] replaces the current one. */
    suspend fun createOrUpdateAnnouncement(
        channelId: Long,
        articleId: Long,
        overwrite: Boolean
    ): Result<IsCreateOrUpdateSuccessResponse>

    /**
     * Takes the same arguments as createOrUpdateAnnouncement and sends them in the same body
     * shape, but with a DELETE.
     */
    suspend fun removeAnnouncements(
        channelId: Long,
        articleId: Long,
        overwrite: Boolean
    ): Result<IsRemoveAnnouncementSuccessResponse>

    /**
     * The channel's managers, with the channel fields chosen by channelInfoOption.
     */
    suspend fun getManagerList(
        channelId: Long,
        channelInfoOption: ChannelNeedInfo
    ): Result<GetManagerList>

    /**
     * Checks the member against the channel for the kind of relation given by relation.
     */
    suspend fun isJoinedClub(channelId: Long, relation: Relation): Result<HasJoinedClubComplete>

    /** The channels the member blocked. */
    suspend fun getBlackList(): Result<ChannelIdsResponse>

    /**
     * Adds channelId to the member's black list, which spinOffBlackList undoes.
     */
    suspend fun putOnBlackList(channelId: Long): Result<SuccessResult>

    /**
     * Removes channelId from the black list that putOnBlackList adds to.
     */
    suspend fun spinOffBlackList(channelId: Long): Result<SuccessResult>

    /** The channels that blocked the member. */
    suspend fun getBlockList(): Result<ChannelIdsResponse>

    /**
     * Whether the member is on the article-creation white list; see WhiteListResponse.
     */
    suspend fun isInCreateArticleWhiteList(): Result<WhiteListResponse>
}
