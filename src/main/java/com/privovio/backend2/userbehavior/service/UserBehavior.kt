/*
 * Uploads a batch of user-behaviour events. UserBehaviorWebImpl packs the caller's events and
 * device fields into one ReportRequest and posts it through UserBehaviorService on the dispatcher.
 * Only the Authorization header comes from setting, and the app id and every other field come from
 * the caller.
 */
package com.privovio.backend2.userbehavior.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.userbehavior.service.api.common.Event
import com.privovio.backend2.userbehavior.service.api.common.ReportRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The Retrofit service of user-behaviour reports. */
interface UserBehaviorService {

    /**
     * Only the status matters, since the answer body is Unit.
     */
    @POST(ServicePaths.USER_BEHAVIOR_REPORT)
    suspend fun uploadReport(
        @Header("Authorization") authorization: String,
        @Body body: ReportRequest
    ): Response<Unit>
}

/**
 * Uploads the app's user-behaviour events.
 */
interface UserBehaviorWeb {

    /**
     * Kept because app_version and os_version use snake_case names.
     */
    @Suppress("FunctionParameterNaming")
    suspend fun uploadReport(
        events: List<Event>,
        sessionId: String,
        appId: Int,
        platformType: Int,
        app_version: String,
        os_version: String,
        device: String
    ): Result<Unit>
}

/** [UserBehaviorWeb] over [UserBehaviorService]. */
class UserBehaviorWebImpl(
    private val setting: Setting,
    private val service: UserBehaviorService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : UserBehaviorWeb {

    /**
     * callForUnit wraps the post, so a success carries no value.
     */
    override suspend fun uploadReport(
        events: List<Event>,
        sessionId: String,
        appId: Int,
        platformType: Int,
        app_version: String,
        os_version: String,
        device: String
    ): Result<Unit> = callForUnit(dispatcher) {
        // The arguments fill ReportRequest by position, so its constructor order has to match this
        // list: events, session, app id, platform, app version, OS version, device.
        service.uploadReport(
            setting.authorization(),
            ReportRequest(events, sessionId, appId, platformType, app_version, os_version, device)
        )
    }
}
