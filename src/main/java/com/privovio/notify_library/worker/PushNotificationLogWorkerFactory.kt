/*
 * Queues one-time WorkManager jobs that log notification arrivals and clicks or register guest or
 * member push tokens. Every request is built by one helper, so all of them share the same
 * exponential backoff settings. The arrive and click methods pack notification fields into Data
 * under fixed keys, and only the worker class differs between them. The deprecated overloads drop
 * analyticsId and forward to the newer ones.
 */
package com.privovio.notify_library.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

class PushNotificationLogWorkerFactory {
    companion object {
        /**
         * analyticsId is accepted only for source compatibility and is never forwarded. The call
         * sends empty labels, and createTime falls back to its default of 0.
         */
        @Deprecated(
            "將在 2023/1/1 後移除",
            ReplaceWith("this.enqueueArriveCount(context, sn, title, content, emptyList(), 0)")
        )
        @JvmStatic
        fun enqueueArriveCount(
            context: Context,
            sn: Long?,
            analyticsId: Long?,
            title: String,
            content: String
        ) {
            enqueueArriveCount(
                context = context,
                sn = sn,
                title = title,
                content = content,
                analyticsLabels = emptyList()
            )
        }

        @JvmStatic
        fun enqueueArriveCount(
            context: Context,
            sn: Long?,
            title: String,
            content: String,
            analyticsLabels: List<String>,
            createTime: Long = 0
        ) {
            // A null sn is stored as 0. Labels are turned into an array because Data holds string
            // arrays, not lists. A call with no createTime stores 0, so a worker cannot tell it
            // apart from a real zero.
            val data = Data.Builder()
                .putLong("cmoney-library:notify:sn", (sn ?: 0))
                .putString("cmoney-library:notify:title", title)
                .putString("cmoney-library:notify:content", content)
                .putStringArray("cmoney-library:notify:analytics-labels", analyticsLabels.toTypedArray())
                .putLong("cmoney-library:notify:create-time", createTime)
                .build()
            val request = buildRequest<AddArriveCountWorker>(data)
            // The application context is taken from whatever Context is passed, so the enqueue
            // does not depend on the caller's own context.
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }

        /**
         * This is the click-side twin of the deprecated arrive overload. analyticsId is discarded
         * here as well.
         */
        @Deprecated(
            "將在 2023/1/1 後移除",
            ReplaceWith("this.enqueueClickedCount(context, sn, title, content, emptyList(), 0)")
        )
        @JvmStatic
        fun enqueueClickedCount(
            context: Context,
            sn: Long?,
            analyticsId: Long?,
            title: String,
            content: String
        ) {
            enqueueClickedCount(
                context = context,
                sn = sn,
                title = title,
                content = content,
                analyticsLabels = emptyList()
            )
        }

        @JvmStatic
        fun enqueueClickedCount(
            context: Context,
            sn: Long?,
            title: String,
            content: String,
            analyticsLabels: List<String>,
            createTime: Long = 0
        ) {
            // These are the same keys and defaults as the arrive path. Only the worker class
            // chosen below differs.
            val data = Data.Builder()
                .putLong("cmoney-library:notify:sn", (sn ?: 0))
                .putString("cmoney-library:notify:title", title)
                .putString("cmoney-library:notify:content", content)
                .putStringArray("cmoney-library:notify:analytics-labels", analyticsLabels.toTypedArray())
                .putLong("cmoney-library:notify:create-time", createTime)
                .build()
            val request = buildRequest<AddClickCountWorker>(data)
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }

        @JvmStatic
        fun enqueueGuestToken(context: Context) {
            // The token jobs pass no input data, so these requests carry an empty Data.
            val data = Data.Builder().build()
            val request = buildRequest<AddGuestTokenWorker>(data)
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }

        @JvmStatic
        fun enqueueMemberToken(context: Context) {
            val data = Data.Builder().build()
            val request = buildRequest<AddMemberTokenWorker>(data)
            WorkManager.getInstance(context.applicationContext).enqueue(request)
        }

        /**
         * The reified T lets the worker class be named without a Class argument. The exponential
         * backoff starts at 10 seconds and roughly doubles on each retry, about 10 s, then 20 s,
         * then 40 s. For example, a member-token run that returns retry waits about 10 s before
         * its second and last backend attempt.
         */
        private inline fun <reified T : CoroutineWorker> buildRequest(data: Data): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(T::class.java)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
                .build()
        }
    }
}
