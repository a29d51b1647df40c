/*
 * Turns NotificationWeb calls into NotificationService requests. Each method builds the request
 * body from its arguments and adds the authorization from the Setting where the endpoint takes
 * one. It then hands the call to callForUnit with the dispatcher, which yields the Result<Unit>.
 * Arrival and click reports send the same NotificationCountRequest fields and differ only in the
 * endpoint.
 */
package com.privovio.backend2.notification.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForUnit
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.notification.service.api.NotificationCountRequest
import com.privovio.backend2.notification.service.api.PushTokenRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [NotificationWeb] over [NotificationService], as the member [setting] holds.
 */
class NotificationWebImpl(
    private val setting: Setting,
    private val service: NotificationService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : NotificationWeb {

    override suspend fun updateArriveCount(
        sn: Long,
        token: String,
        title: String,
        content: String,
        analyticsLabels: List<String>,
        createTime: Long
    ): Result<Unit> = callForUnit(dispatcher) {
        // The arguments fill NotificationCountRequest by position in declaration order; sn and
        // createTime are both Long, so swapping them would still compile.
        service.updateArriveCount(
            setting.authorization(),
            NotificationCountRequest(sn, token, title, content, analyticsLabels, createTime)
        )
    }

    override suspend fun updateClickCount(
        sn: Long,
        token: String,
        title: String,
        content: String,
        analyticsLabels: List<String>,
        createTime: Long
    ): Result<Unit> = callForUnit(dispatcher) {
        service.updateClickCount(
            setting.authorization(),
            NotificationCountRequest(sn, token, title, content, analyticsLabels, createTime)
        )
    }

    override suspend fun updateGuestPushToken(token: String): Result<Unit> =
        callForUnit(dispatcher) {
            // The guest token goes out with the Setting's appId but no authorization.
            service.updateGuestPushToken(PushTokenRequest(token, setting.appId))
        }

    override suspend fun updateMemberPushToken(fireBaseToken: String): Result<Unit> =
        callForUnit(dispatcher) {
            // Same body as the guest call, tied to the member only by the authorization header.
            service.updateMemberPushToken(
                setting.authorization(),
                PushTokenRequest(fireBaseToken, setting.appId)
            )
        }
}
