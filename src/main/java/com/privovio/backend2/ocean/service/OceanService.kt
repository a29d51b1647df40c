/*
 * Declares the forum's HTTP endpoints; Retrofit builds the implementation from the annotations,
 * and OceanWebImpl calls it and turns each Response into a Result. Every call sends an
 * Authorization header. Several endpoints share one path and differ only by HTTP method: the
 * article path serves GET and DELETE, and the collect path POST and DELETE. The announcements path
 * serves GET, POST and DELETE, and the black-list channel path POST and DELETE. Each @Path
 * parameter fills the placeholder of the same name in its ServicePaths constant.
 */
package com.privovio.backend2.ocean.service

import com.privovio.backend2.base.ServicePaths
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
import com.privovio.backend2.ocean.service.api.variable.SuccessResult
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Retrofit service of the forum (articles, clubs, member lists).
 */
interface OceanService {

    /**
     * Shares its path with getSingleArticle; only the DELETE method makes this a removal.
     */
    @DELETE(ServicePaths.OCEAN_ARTICLE)
    suspend fun deleteArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<SuccessResult>

    /**
     * needInfo is a single string, which OceanWebImpl builds with ArticleNeedInfo.toQuery().
     */
    @GET(ServicePaths.OCEAN_ARTICLE)
    suspend fun getSingleArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Query("needInfo") needInfo: String
    ): Response<GetSingleArticleResponseBody>

    /**
     * Collect and uncollect hit the same path with POST and DELETE, and OceanWebImpl picks one by
     * a Boolean.
     */
    @POST(ServicePaths.OCEAN_ARTICLE_COLLECT)
    suspend fun collectArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<SuccessResult>

    @DELETE(ServicePaths.OCEAN_ARTICLE_COLLECT)
    suspend fun uncollectArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<SuccessResult>

    /**
     * The reason travels in a JSON body (ImpeachRequest), while the article id goes in the path.
     */
    @POST(ServicePaths.OCEAN_ARTICLE_IMPEACH)
    suspend fun impeachArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Body body: ImpeachRequest
    ): Response<SuccessResult>

    /**
     * upperBoundArticleId is the paging cursor and pageSize the page length, both sent as query
     * values next to the article id in the path.
     */
    @GET(ServicePaths.OCEAN_ARTICLE_COMMENTS)
    suspend fun getComments(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Query("upperBoundArticleId") upperBoundArticleId: Long,
        @Query("pageSize") pageSize: Int
    ): Response<GetCommentsResponseBody>

    /**
     * channelIds arrives already joined into one comma-separated string, e.g. "5,9" for channels 5
     * and 9; session is the paging value.
     */
    @GET(ServicePaths.OCEAN_CHANNEL_LATEST_ARTICLES)
    suspend fun getChannelLatestArticle(
        @Header("Authorization") authorization: String,
        @Query("channelIds") channelIds: String,
        @Query("session") session: Long,
        @Query("takeCount") takeCount: Int,
        @Query("includeLimitedDisplay") includeLimitedDisplay: Boolean,
        @Query("needInfo") needInfo: String
    ): Response<GetChannelLatestArticleResponse>

    /**
     * Same shape as getChannelLatestArticle, but keyed by stock ids and with a targetType integer
     * taken from FilterType.value.
     */
    @GET(ServicePaths.OCEAN_STOCK_LATEST_ARTICLES)
    suspend fun getStockLatestArticle(
        @Header("Authorization") authorization: String,
        @Query("stockIds") stockIds: String,
        @Query("session") session: Long,
        @Query("takeCount") takeCount: Int,
        @Query("includeLimitedDisplay") includeLimitedDisplay: Boolean,
        @Query("needInfo") needInfo: String,
        @Query("targetType") targetType: Int
    ): Response<GetStockLatestArticleResponse>

    /**
     * Pages by skipCount rather than a session value; otherwise it takes the same parameters as
     * getStockLatestArticle.
     */
    @GET(ServicePaths.OCEAN_STOCK_POPULAR_ARTICLES)
    suspend fun getStockPopularArticle(
        @Header("Authorization") authorization: String,
        @Query("stockIds") stockIds: String,
        @Query("skipCount") skipCount: Int,
        @Query("takeCount") takeCount: Int,
        @Query("includeLimitedDisplay") includeLimitedDisplay: Boolean,
        @Query("needInfo") needInfo: String,
        @Query("targetType") targetType: Int
    ): Response<GetStockPopularArticleResponse>

    @GET(ServicePaths.OCEAN_ANNOUNCEMENTS)
    suspend fun getAllAnnouncements(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long
    ): Response<AnnouncementListResponse>

    /**
     * POST creates or updates; the body carries the article id and the overwrite flag.
     */
    @POST(ServicePaths.OCEAN_ANNOUNCEMENTS)
    suspend fun createOrUpdateAnnouncement(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Body body: AnnouncementRequest
    ): Response<IsCreateOrUpdateSuccessResponse>

    @HTTP(method = "DELETE", path = ServicePaths.OCEAN_ANNOUNCEMENTS, hasBody = true)
    suspend fun removeAnnouncements(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Body body: AnnouncementRequest
    ): Response<IsRemoveAnnouncementSuccessResponse>

    /**
     * channelInfo is the string from ChannelNeedInfo.toQuery().
     */
    @GET(ServicePaths.OCEAN_MANAGERS)
    suspend fun getManagerList(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Query("channelInfo") channelInfo: String
    ): Response<GetManagerList>

    /**
     * relation is the integer Relation.value.
     */
    @GET(ServicePaths.OCEAN_JOINED_CLUB)
    suspend fun isJoinedClub(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long,
        @Query("relation") relation: Int
    ): Response<HasJoinedClubComplete>

    /**
     * The black list and the block list return the same ChannelIdsResponse shape from different
     * paths.
     */
    @GET(ServicePaths.OCEAN_BLACK_LIST)
    suspend fun getBlackList(@Header("Authorization") authorization: String): Response<ChannelIdsResponse>

    /**
     * POST puts the channel on the black list; spinOffBlackList sends DELETE to the same path to
     * take it off.
     */
    @POST(ServicePaths.OCEAN_BLACK_LIST_CHANNEL)
    suspend fun putOnBlackList(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long
    ): Response<SuccessResult>

    @DELETE(ServicePaths.OCEAN_BLACK_LIST_CHANNEL)
    suspend fun spinOffBlackList(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long
    ): Response<SuccessResult>

    @GET(ServicePaths.OCEAN_BLOCK_LIST)
    suspend fun getBlockList(@Header("Authorization") authorization: String): Response<ChannelIdsResponse>

    /**
     * Takes no parameters beyond the authorization header.
     */
    @GET(ServicePaths.OCEAN_CREATE_ARTICLE_WHITE_LIST)
    suspend fun isInCreateArticleWhiteList(
        @Header("Authorization") authorization: String
    ): Response<WhiteListResponse>
}
