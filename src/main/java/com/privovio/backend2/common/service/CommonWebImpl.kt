/*
 * Implements the member web calls by turning each argument list into one CommonService call, each
 * carrying the authorization value that setting.authorization() gives at the moment of the call.
 * Calls whose answer has no body go through callForUnit, the rest through callForBody, and both
 * are handed the dispatcher, which is Dispatchers.IO unless the caller passes another. Request
 * bodies are built here from the arguments plus fields of setting. The class keeps no state of its
 * own between calls, so the calls need no set order.
 */
package com.privovio.backend2.common.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.common.service.api.changenickname.ChangeNicknameResponse
import com.privovio.backend2.common.service.api.changeuserimage.ChangeUserImageResponse
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken
import com.privovio.backend2.common.service.api.getmemberprofile.GetMemberProfileResponseBody
import com.privovio.backend2.common.service.api.news.NewsResponseBody
import com.privovio.backend2.common.service.api.request.DeviceIdentificationRequest
import com.privovio.backend2.common.service.api.request.NicknameRequest
import com.privovio.backend2.common.service.api.request.RssArticleClickRequest
import com.privovio.backend2.common.service.api.request.SerialNumberRequest
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * [CommonWeb] over [CommonService], as the member [setting] holds.
 */
class CommonWebImpl(
    private val setting: Setting,
    private val service: CommonService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CommonWeb {

    /**
     * The body pairs the push token with setting.appId and the code of setting.platform, so the
     * server gets the token together with this app and platform, not only with the member the
     * authorization names.
     */
    override suspend fun addDeviceIdentification(firebaseToken: String): Result<Unit> =
        callForUnit(dispatcher) {
            service.addDeviceIdentification(
                setting.authorization(),
                DeviceIdentificationRequest(firebaseToken, setting.appId, setting.platform.code)
            )
        }

    /**
     * articleId goes to the service as its own argument, apart from the body, which carries only
     * memberId; memberId comes from the caller and is not taken from setting.
     */
    override suspend fun addStockRssArticleClickCount(memberId: Int, articleId: Long): Result<Unit> =
        callForUnit(dispatcher) {
            service.addStockRssArticleClickCount(
                setting.authorization(),
                articleId,
                RssArticleClickRequest(memberId)
            )
        }

    /**
     * The answer body itself is the result, so a refused nickname still comes back through it, as
     * isSuccess false, together with the nickname the server reports.
     */
    override suspend fun changeNickname(nickName: String): Result<ChangeNicknameResponse> =
        callForBody(dispatcher) {
            service.changeNickname(setting.authorization(), NicknameRequest(nickName))
        }

    override suspend fun changeUserImage(checkOld: Boolean, image: File): Result<ChangeUserImageResponse> =
        callForBody(dispatcher) {
            val part = MultipartBody.Part.createFormData(
                "image",
                image.name,
                image.asRequestBody("image/*".toMediaTypeOrNull())
            )
            // checkOld goes along unchanged with the part; the only file name the server sees is
            // image.name.
            service.changeUserImage(setting.authorization(), checkOld, part)
        }

    override suspend fun getAccessToken(): Result<GetAccessToken> =
        callForBody(dispatcher) { service.getAccessToken(setting.authorization()) }

    /**
     * baseArticleId, sortType and top pass through as given; per the interface, 0 as baseArticleId
     * asks for the newest headlines.
     */
    override suspend fun getDailyHeadLine(
        baseArticleId: Long,
        sortType: Int,
        top: Int
    ): Result<List<NewsResponseBody>> = callForBody(dispatcher) {
        service.getDailyHeadLine(setting.authorization(), baseArticleId, sortType, top)
    }

    override suspend fun getMemberProfile(): Result<GetMemberProfileResponseBody> =
        callForBody(dispatcher) { service.getMemberProfile(setting.authorization()) }

    /**
     * All seven arguments follow the authorization in this order, with no check of their format
     * here, so startTime must already be text such as "2024/01/31".
     */
    override suspend fun getStockRssArticlesWithFilterType(
        stockNo: String,
        rssId: Long,
        articleTypeIds: String,
        startTime: String,
        beforeDays: Int,
        qryCount: Int,
        top: Int
    ): Result<List<NewsResponseBody>> = callForBody(dispatcher) {
        service.getStockRssArticlesWithFilterType(
            setting.authorization(), stockNo, rssId, articleTypeIds, startTime, beforeDays, qryCount, top
        )
    }

    /**
     * The serial number travels in a SerialNumberRequest body; the answer carries no body, so only
     * success or failure comes back.
     */
    override suspend fun invocationSerialNumber(serialNumber: String): Result<Unit> =
        callForUnit(dispatcher) {
            service.invocationSerialNumber(setting.authorization(), SerialNumberRequest(serialNumber))
        }
}
