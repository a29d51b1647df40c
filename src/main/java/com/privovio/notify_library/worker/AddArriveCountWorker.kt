/*
 * Reports that a notification arrived. It reads the notification fields from the work input and
 * fetches the current FCM token, then sends both to NotificationWeb.updateArriveCount. The outcome
 * picks the WorkManager Result: no token means failure, a failed report means retry, and the third
 * run gives up.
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

/** 通知 收到
 * @param context Context
 * @param workerParameters WorkerParameters
 */
class AddArriveCountWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * 通知用-接口
     */
    private val notificationWeb: NotificationWeb by inject()

    /**
     * 上報收到通知，取不到 token 或已重試過時回傳失敗，上報失敗時重試
     *
     * @return Result
     */
    override suspend fun doWork(): Result {
        // Missing sn or create time read as 0; missing title, content or labels become empty.
        val sn = inputData.getLong("cmoney-library:notify:sn", 0)
        val title = inputData.getString("cmoney-library:notify:title").orEmpty()
        val content = inputData.getString("cmoney-library:notify:content").orEmpty()
        val analyticsLabels = inputData.getStringArray("cmoney-library:notify:analytics-labels")?.toList().orEmpty()
        val createTime = inputData.getLong("cmoney-library:notify:create-time", 0)
        // Any exception from the token fetch becomes null, so it ends in failure, not retry.
        val fcmToken = kotlin.runCatching {
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull()

        if (fcmToken.isNullOrEmpty()){
            return Result.failure()
        } else {
            // runAttemptCount counts from 0, so only runs 0 and 1 send the report; run 2 fails at
            // once.
            if (runAttemptCount > 1) return Result.failure()

            // fold is inline, so each return in its lambdas leaves doWork directly.
            return notificationWeb.updateArriveCount(
                sn = sn,
                token = fcmToken,
                title = title,
                content = content,
                analyticsLabels = analyticsLabels,
                createTime = createTime
            ).fold(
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
