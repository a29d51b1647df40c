/*
 * Implements every OceanWeb operation by turning its typed arguments into one OceanService call
 * and wrapping that call in callForBody with the dispatcher, which yields the Result. The
 * authorization comes from the Setting through the auth property on each call. Typed options
 * become wire values before the call: lists are joined with commas, ArticleNeedInfo and
 * ChannelNeedInfo go through toQuery(), and FilterType and Relation through value. The class keeps
 * no mutable state of its own.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.ocean.service.api.AnnouncementRequest
import com.privovio.backend2.ocean.service.api.ChannelIdsResponse
import com.privovio.backend2.ocean.service.api.ImpeachRequest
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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [OceanWeb] over [OceanService], as the member [setting] holds. List parameters are sent comma
 * separated.
 */
class OceanWebImpl(
    private val setting: Setting,
    private val service: OceanService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : OceanWeb {

    /**
     * A getter, not a stored value: setting.authorization() is called again on each access instead
     * of once at construction.
     */
    private val auth: String get() = setting.authorization()

    override suspend fun deleteArticle(articleId: Long): Result<SuccessResult> =
        callForBody(dispatcher) { service.deleteArticle(auth, articleId) }

    override suspend fun getSingleArticle(
        showId: Long,
        articleNeedInfo: ArticleNeedInfo
    ): Result<GetSingleArticleResponseBody> = callForBody(dispatcher) {
        // showId goes into the article path, and the ArticleNeedInfo becomes the needInfo query
        // string.
        service.getSingleArticle(auth, showId, articleNeedInfo.toQuery())
    }

    override suspend fun changeCollectArticleState(
        articleId: Long,
        isCollect: Boolean
    ): Result<SuccessResult> = callForBody(dispatcher) {
        // Both branches return Response<SuccessResult>, so one callForBody covers either; true
        // sends POST to collect, false sends DELETE on the same path.
        if (isCollect) service.collectArticle(auth, articleId) else service.uncollectArticle(auth, articleId)
    }

    /**
     * The reason is wrapped in ImpeachRequest so it goes out as the JSON body.
     */
    override suspend fun impeachArticle(articleId: Long, reason: String): Result<SuccessResult> =
        callForBody(dispatcher) { service.impeachArticle(auth, articleId, ImpeachRequest(reason)) }

    override suspend fun getComments(
        articleId: Long,
        upperBoundArticleId: Long,
        pageSize: Int
    ): Result<GetCommentsResponseBody> = callForBody(dispatcher) {
        // The arguments pass through unchanged; the cursor and page size are the caller's.
        service.getComments(auth, articleId, upperBoundArticleId, pageSize)
    }

    override suspend fun getChannelLatestArticle(
        session: Long,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        channelIds: List<Long>,
        articleInfo: ArticleNeedInfo
    ): Result<GetChannelLatestArticleResponse> = callForBody(dispatcher) {
        // Channel ids are joined for the query, so listOf(5L, 9L) becomes "5,9". The service takes
        // its parameters in a different order from this method, so session and takeCount are
        // placed by position here.
        service.getChannelLatestArticle(
            auth, channelIds.joinToString(","), session, takeCount, includeLimitedDisplay,
            articleInfo.toQuery()
        )
    }

    override suspend fun getStockLatestArticle(
        session: Long,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        stockIds: List<String>,
        articleInfo: ArticleNeedInfo,
        targetType: FilterType
    ): Result<GetStockLatestArticleResponse> = callForBody(dispatcher) {
        // Stock ids are joined the same way, e.g. listOf("a", "b") becomes "a,b"; targetType is
        // sent as its integer value.
        service.getStockLatestArticle(
            auth, stockIds.joinToString(","), session, takeCount, includeLimitedDisplay,
            articleInfo.toQuery(), targetType.value
        )
    }

    override suspend fun getStockPopularArticle(
        skipCount: Int,
        takeCount: Int,
        includeLimitedDisplay: Boolean,
        stockIds: List<String>,
        articleInfo: ArticleNeedInfo,
        targetType: FilterType
    ): Result<GetStockPopularArticleResponse> = callForBody(dispatcher) {
        // Differs from getStockLatestArticle only in passing skipCount where that one passes
        // session.
        service.getStockPopularArticle(
            auth, stockIds.joinToString(","), skipCount, takeCount, includeLimitedDisplay,
            articleInfo.toQuery(), targetType.value
        )
    }

    override suspend fun getAllAnnouncements(channelId: Long): Result<AnnouncementListResponse> =
        callForBody(dispatcher) { service.getAllAnnouncements(auth, channelId) }

    override suspend fun createOrUpdateAnnouncement(
        channelId: Long,
        articleId: Long,
        overwrite: Boolean
    ): Result<IsCreateOrUpdateSuccessResponse> = callForBody(dispatcher) {
        // articleId and overwrite travel together in AnnouncementRequest, the same body that
        // removeAnnouncements sends.
        service.createOrUpdateAnnouncement(auth, channelId, AnnouncementRequest(articleId, overwrite))
    }

    override suspend fun removeAnnouncements(
        channelId: Long,
        articleId: Long,
        overwrite: Boolean
    ): Result<IsRemoveAnnouncementSuccessResponse> = callForBody(dispatcher) {
        // Built exactly like the create call; only the service method, and so the HTTP method,
        // differs.
        service.removeAnnouncements(auth, channelId, AnnouncementRequest(articleId, overwrite))
    }

    override suspend fun getManagerList(
        channelId: Long,
        channelInfoOption: ChannelNeedInfo
    ): Result<GetManagerList> = callForBody(dispatcher) {
        // ChannelNeedInfo becomes the channelInfo query string.
        service.getManagerList(auth, channelId, channelInfoOption.toQuery())
    }

    override suspend fun isJoinedClub(
        channelId: Long,
        relation: Relation
    ): Result<HasJoinedClubComplete> = callForBody(dispatcher) {
        // Relation is sent as its integer value.
        service.isJoinedClub(auth, channelId, relation.value)
    }

    /**
     * The black list and the block list differ only in the endpoint called; both return channel
     * ids.
     */
    override suspend fun getBlackList(): Result<ChannelIdsResponse> =
        callForBody(dispatcher) { service.getBlackList(auth) }

    /**
     * putOnBlackList and spinOffBlackList share the channel path and differ only in the service
     * method called.
     */
    override suspend fun putOnBlackList(channelId: Long): Result<SuccessResult> =
        callForBody(dispatcher) { service.putOnBlackList(auth, channelId) }

    override suspend fun spinOffBlackList(channelId: Long): Result<SuccessResult> =
        callForBody(dispatcher) { service.spinOffBlackList(auth, channelId) }

    override suspend fun getBlockList(): Result<ChannelIdsResponse> =
        callForBody(dispatcher) { service.getBlockList(auth) }

    override suspend fun isInCreateArticleWhiteList(): Result<WhiteListResponse> =
        callForBody(dispatcher) { service.isInCreateArticleWhiteList(auth) }
}
