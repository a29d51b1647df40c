/*
 * Updates the member's push token through NotificationWeb, which Koin supplies at construction,
 * and wraps the outcome in a Result holding an empty marker. The reply's content is unused:
 * completion means a successful call with a non-null body.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import androidx.annotation.Keep
import com.privovio.backend2.notification.service.NotificationWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class AddMemberTokenService: Backend2Service<String, AddMemberTokenService.AddMemberTokenComplete>() {

    @Keep class AddMemberTokenComplete

    private val notificationWeb: NotificationWeb = get()

    override suspend fun request(param: String): Result<AddMemberTokenComplete> {
        val result = notificationWeb.updateMemberPushToken(fireBaseToken = param)
        val data = result.getOrNull()
        return if (result.isSuccess && data != null) {
            try {
                Result.success(AddMemberTokenComplete())
            }catch (exception: Exception){
                Result.failure(exception)
            }
        } else {
            // This keeps the call's own exception, or uses a generic one when the call succeeded
            // without a body.
            Result.failure(result.exceptionOrNull()?: Exception("Unknown exception"))
        }
    }
}
