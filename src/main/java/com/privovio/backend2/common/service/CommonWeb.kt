package com.privovio.backend2.common.service

import com.privovio.backend2.common.service.api.changenickname.ChangeNicknameResponse
import com.privovio.backend2.common.service.api.changeuserimage.ChangeUserImageResponse
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfileResponseBody
import com.privovio.backend2.common.service.api.news.NewsResponseBody
import java.io.File

/**
 * The member's device and profile, the news lists, serial numbers.
 */
interface CommonWeb {

    /** Registers the device's push token with the member. */
    suspend fun addDeviceIdentification(firebaseToken: String): Result<Unit>

    /** Counts the member's read of a news article. */
    suspend fun addStockRssArticleClickCount(memberId: Int, articleId: Long): Result<Unit>

    suspend fun changeNickname(nickName: String): Result<ChangeNicknameResponse>

    /**
     * Uploads [image] as the member's avatar.
     *
     * @param checkOld whether the member's current image is checked first
     */
    suspend fun changeUserImage(checkOld: Boolean, image: File): Result<ChangeUserImageResponse>

    /** A token for the app's web pages. */
    suspend fun getAccessToken(): Result<GetAccessToken>

    /**
     * The daily headlines after [baseArticleId] (0 for the newest).
     *
     * @param sortType 1 newest first
     * @param top how many
     */
    suspend fun getDailyHeadLine(
        baseArticleId: Long,
        sortType: Int,
        top: Int
    ): Result<List<NewsResponseBody>>

    suspend fun getMemberProfile(): Result<GetMemberProfileResponseBody>

    /**
     * A stock's news after [rssId] (0 for the newest).
     *
     * @param articleTypeIds the kinds of news, e.g. "1_2330|name,2"
     * @param startTime the day to count back from, "yyyy/MM/dd"
     * @param beforeDays how many days back
     */
    suspend fun getStockRssArticlesWithFilterType(
        stockNo: String,
        rssId: Long,
        articleTypeIds: String,
        startTime: String,
        beforeDays: Int,
        qryCount: Int,
        top: Int
    ): Result<List<NewsResponseBody>>

    /** Redeems a serial number (an announcement's code). */
    suspend fun invocationSerialNumber(serialNumber: String): Result<Unit>
}
