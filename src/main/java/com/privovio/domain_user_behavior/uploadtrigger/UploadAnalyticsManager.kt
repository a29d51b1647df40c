package com.privovio.domain_user_behavior.uploadtrigger

import com.privovio.domain_user_behavior.uploadtrigger.data.UploadEvent
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts an upload each [countThreshold] stored events, and on [UploadEvent.Flush].
 *
 * @param upload starts the upload (the app enqueues the upload worker)
 */
class UploadAnalyticsManager(
    private val countThreshold: Int,
    private val upload: () -> Unit
) {
    private val count = AtomicInteger(0)

    fun sendEvent(event: UploadEvent) {
        when (event) {
            UploadEvent.Count -> if (count.incrementAndGet() >= countThreshold) {
                count.set(0)
                upload()
            }
            UploadEvent.Flush -> {
                count.set(0)
                upload()
            }
        }
    }
}
