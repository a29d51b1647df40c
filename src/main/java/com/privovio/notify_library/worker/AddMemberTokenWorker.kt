/*
 * Worker that reads the device's Firebase Cloud Messaging token and sends it to the backend as the
 * member push token through the injected NotificationWeb. The result of that call picks success or
 * retry, but WorkManager runs the call at most twice.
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

internal class AddMemberTokenWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters),
    KoinComponent {
    private val notificationWeb: NotificationWeb by inject()

    override suspend fun doWork(): Result {
        // Any exception while fetching the token becomes null, so it ends in the failure branch
        // below instead of crashing the worker.
        val token = runCatching {
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull()

        // A missing or empty token fails at once without retrying, since a retry would fetch the
        // same token.
        if (token.isNullOrEmpty()) {
            return Result.failure()
        } else if (runAttemptCount > 1) {
            return Result.failure()
        } else {
            val result = notificationWeb.updateMemberPushToken(token)
            return if (result.isSuccess) {
                Result.success()
            } else {
                Result.retry()
            }
        }
    }
}
