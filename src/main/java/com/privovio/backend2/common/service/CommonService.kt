/*
 * Declares the common member, device and news requests for Retrofit, each taking the Authorization
 * header value from the caller. Three requests answer Unit, so only their status matters, and
 * changeUserImage alone sends multipart.
 */
package com.privovio.backend2.common.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.common.service.api.changenickname.ChangeNicknameResponse
import com.privovio.backend2.common.service.api.changeuserimage.ChangeUserImageResponse
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfileResponseBody
import com.privovio.backend2.common.service.api.news.NewsResponseBody
import com.privovio.backend2.common.service.api.request.DeviceIdentificationRequest
import com.privovio.backend2.common.service.api.request.NicknameRequest
import com.privovio.backend2.common.service.api.request.RssArticleClickRequest
import com.privovio.backend2.common.service.api.request.SerialNumberRequest
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Retrofit service of the common member and news calls.
 */
interface CommonService {

    /**
     * Sends a DeviceIdentificationRequest; Response<Unit> keeps only the status.
     */
    @POST(ServicePaths.COMMON_DEVICE_IDENTIFICATION)
    suspend fun addDeviceIdentification(
        @Header("Authorization") authorization: String,
        @Body body: DeviceIdentificationRequest
    ): Response<Unit>

    /**
     * articleId goes in the path, and RssArticleClickRequest still goes as the body.
     */
    @POST(ServicePaths.COMMON_RSS_ARTICLE_CLICK)
    suspend fun addStockRssArticleClickCount(
        @Header("Authorization") authorization: String,
        @Path("articleId") articleId: Long,
        @Body body: RssArticleClickRequest
    ): Response<Unit>

    /**
     * Uses PUT, not POST, with the new nickname in a NicknameRequest body.
     */
    @PUT(ServicePaths.COMMON_NICKNAME)
    suspend fun changeNickname(
        @Header("Authorization") authorization: String,
        @Body body: NicknameRequest
    ): Response<ChangeNicknameResponse>

    /** Multipart: one `image` file part. */
    @Multipart
    @PUT(ServicePaths.COMMON_MEMBER_IMAGE)
    suspend fun changeUserImage(
        @Header("Authorization") authorization: String,
        @Query("checkOld") checkOld: Boolean,
        @Part image: MultipartBody.Part
    ): Response<ChangeUserImageResponse>

    /**
     * Sends only the header value; the answer is parsed as GetAccessToken.
     */
    @GET(ServicePaths.COMMON_ACCESS_TOKEN)
    suspend fun getAccessToken(
        @Header("Authorization") authorization: String
    ): Response<GetAccessToken>

    /**
     * All three query values are non-null primitives, so each is always in the URL; baseArticleId,
     * sortType and top are passed as given.
     */
    @GET(ServicePaths.COMMON_DAILY_HEADLINE)
    suspend fun getDailyHeadLine(
        @Header("Authorization") authorization: String,
        @Query("baseArticleId") baseArticleId: Long,
        @Query("sortType") sortType: Int,
        @Query("top") top: Int
    ): Response<List<NewsResponseBody>>

    /**
     * As with getAccessToken, the header value is the only input.
     */
    @GET(ServicePaths.COMMON_MEMBER_PROFILE)
    suspend fun getMemberProfile(
        @Header("Authorization") authorization: String
    ): Response<GetMemberProfileResponseBody>

    /**
     * Takes seven non-null query values; articleTypeIds and startTime are plain strings, so their
     * format is set by the caller and not checked here.
     */
    @GET(ServicePaths.COMMON_RSS_ARTICLES)
    suspend fun getStockRssArticlesWithFilterType(
        @Header("Authorization") authorization: String,
        @Query("stockNo") stockNo: String,
        @Query("rssId") rssId: Long,
        @Query("articleTypeIds") articleTypeIds: String,
        @Query("startTime") startTime: String,
        @Query("beforeDays") beforeDays: Int,
        @Query("qryCount") qryCount: Int,
        @Query("top") top: Int
    ): Response<List<NewsResponseBody>>

    /**
     * Posts a SerialNumberRequest; Response<Unit> keeps only the status.
     */
    @POST(ServicePaths.COMMON_INVOCATION_SERIAL_NUMBER)
    suspend fun invocationSerialNumber(
        @Header("Authorization") authorization: String,
        @Body body: SerialNumberRequest
    ): Response<Unit>
}
