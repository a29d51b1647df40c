/*
 * Queues a WorkRequest on the WorkManager obtained from the given context. enqueue returns without
 * waiting for the work to run.
 */
package com.privovio.notify_library.util

import android.content.Context

import androidx.work.WorkManager
import androidx.work.WorkRequest

internal class WorkerUtil {
    companion object {
        @JvmStatic
        internal fun enqueueRequest(
                context: Context,
                request: WorkRequest
        ) {
            WorkManager
                    .getInstance(context)
                    .enqueue(request)
        }
    }
}
