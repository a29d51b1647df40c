/*
 * Uploads the device's FCM token as a guest push token through
 * NotificationWeb.updateGuestPushToken, using the injected NotificationWeb. A token that can't be
 * fetched or is empty ends the work as failure. An upload failure asks WorkManager to retry, and
 * the third run fails without uploading.
 */
package com.privovio.notify_library.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.privovio.backend2.notification.service.NotificationWeb
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** 訪客模式 加入token
 *  @param context Context
 * @param workerParameters WorkerParameters
 */
class AddGuestTokenWorker(
    context: Context, workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * 訪客模式用-接口
     */
    private val notificationWeb: NotificationWeb by inject()

    /**
     * 上傳訪客推播 token，取不到 token 或已重試過時回傳失敗，上傳失敗時重試
     *
     * @return Result
     */
    override suspend fun doWork(): Result {
        // Exceptions from awaiting the token task are caught and become null.
        val fcmToken = kotlin.runCatching {
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull()

        if (fcmToken.isNullOrEmpty()){
            return Result.failure()
        } else {
            // runAttemptCount starts at 0, so at most two uploads are tried.
            if (runAttemptCount > 1) return Result.failure()

            return notificationWeb.updateGuestPushToken(fcmToken)
                .fold(
                    onSuccess = {
                        return Result.success()
                    },
                    onFailure = {
                        return Result.retry()
                    }
                )
        }
    }
}
