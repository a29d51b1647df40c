/*
 * Declares the forum's HTTP endpoints for Retrofit: posting articles and suggestions, reading one
 * article, liking, replying, following and leaving channels, and listing followed channels'
 * articles and popular targets. Every method is a suspend call that takes the Authorization header
 * first and returns the raw Retrofit Response, so status and body are left to the caller.
 * MobileOceanWebImpl builds the header and the multipart bodies and wraps each call in a Result.
 */
package com.privovio.backend2.mobileocean.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.mobileocean.service.api.channel.ChannelResponse
import com.privovio.backend2.mobileocean.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.requestbody.SubmitAdviceParam
import com.privovio.backend2.mobileocean.service.api.createarticletoocean.responsebody.CreateArticleToOceanResponse
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.GetFollowedChannelArticlesResponse
import com.privovio.backend2.mobileocean.service.api.getpopularstocks.responsebody.PopularStockCollection
import com.privovio.backend2.mobileocean.service.api.getsinglearticle.GetSingleArticleResponse
import com.privovio.backend2.mobileocean.service.api.likearticle.LikeArticleResponse
import com.privovio.backend2.mobileocean.service.api.replyarticle.ReplyArticleResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Retrofit service of the mobile forum.
 */
interface MobileOceanService {

    /** Multipart: the `article` part is [CreateArticleRequest] as JSON, then one `images` part a file. */
    @Multipart
    @POST(ServicePaths.MOBILE_OCEAN_ARTICLES)
    suspend fun createArticle(
        @Header("Authorization") authorization: String,
        @Part("article") article: RequestBody,
        @Part images: List<MultipartBody.Part>
    ): Response<CreateArticleResponse>

    /**
     * Unlike createArticle, this sends a plain JSON body, serialized from SubmitAdviceParam by the
     * Retrofit instance's converter.
     */
    @POST(ServicePaths.MOBILE_OCEAN_ARTICLE_TO_OCEAN)
    suspend fun createArticleToOcean(
        @Header("Authorization") authorization: String,
        @Body body: SubmitAdviceParam
    ): Response<CreateArticleToOceanResponse>

    /**
     * articleId fills the path; the response carries the article together with its replies.
     */
    @GET(ServicePaths.MOBILE_OCEAN_ARTICLE)
    suspend fun getSingleArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<GetSingleArticleResponse>

    /**
     * Has no body; apart from the header, the article id in the path is all the request carries.
     */
    @POST(ServicePaths.MOBILE_OCEAN_ARTICLE_LIKE)
    suspend fun likeArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long
    ): Response<LikeArticleResponse>

    /** Multipart: `stockId`, `content`, `isPost` text parts and an optional `image` file part. */
    @Multipart
    @POST(ServicePaths.MOBILE_OCEAN_ARTICLE_REPLY)
    suspend fun replyArticle(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Part("stockId") stockId: RequestBody,
        @Part("content") content: RequestBody,
        @Part("isPost") isPost: RequestBody,
        @Part image: MultipartBody.Part?
    ): Response<ReplyArticleResponse>

    /**
     * followChannel and leaveChannel share ServicePaths.MOBILE_OCEAN_CHANNEL_FOLLOW; only the HTTP
     * method, POST to follow and DELETE to leave, tells the server which one is meant.
     */
    @POST(ServicePaths.MOBILE_OCEAN_CHANNEL_FOLLOW)
    suspend fun followChannel(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long
    ): Response<ChannelResponse>

    @DELETE(ServicePaths.MOBILE_OCEAN_CHANNEL_FOLLOW)
    suspend fun leaveChannel(
        @Header("Authorization") authorization: String,
        @Path("channelId") channelId: Long
    ): Response<ChannelResponse>

    /**
     * Retrofit leaves a null session out of the query, and that is how the first page is asked
     * for; category is the ChannelCategory number, so Stock sends 1.
     */
    @GET(ServicePaths.MOBILE_OCEAN_FOLLOWED_CHANNEL_ARTICLES)
    suspend fun getFollowedChannelArticles(
        @Header("Authorization") authorization: String,
        @Query("category") category: Int,
        @Query("session") session: Long?,
        @Query("takeCount") takeCount: Int,
        @Query("includeLimitedDisplay") includeLimitedDisplay: Boolean
    ): Response<GetFollowedChannelArticlesResponse>

    /**
     * count and market arrive as two separate query values, split out of GetPopularStocksParam by
     * the caller.
     */
    @GET(ServicePaths.MOBILE_OCEAN_POPULAR_STOCKS)
    suspend fun getPopularStocks(
        @Header("Authorization") authorization: String,
        @Query("count") count: Int,
        @Query("market") market: Int
    ): Response<PopularStockCollection>
}
