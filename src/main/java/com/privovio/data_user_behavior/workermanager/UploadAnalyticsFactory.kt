/*
 * Schedules one upload job with WorkManager that waits for a connected network, and cancels it by
 * the same unique name.
 */
package com.privovio.data_user_behavior.workermanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

/**
 * Enqueues (one at a time) and cancels the [UploadAnalyticsWorker].
 */
object UploadAnalyticsFactory {
    const val WORK_NAME = "com.privovio.data_user_behavior.upload_analytics"

    fun enqueue(context: Context) {
        val request = OneTimeWorkRequestBuilder<UploadAnalyticsWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP ignores this request while work under WORK_NAME is still pending or running, so
        // repeated calls never queue a second upload.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }
}
