/*
 * Waits, then reloads history; NonCancellable keeps a cancelled caller from stopping either step.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun MultipleCacheHandler.refreshCoroutine(
    configuration: SubscriptionConfiguration,
    params: Ref.ObjectRef<Array<out IHistoryParam>>
) = withContext(NonCancellable) {
    // Wait 30 seconds, then reload the history
    delay(30 * 1000L)
    ensureDataManager(configuration)
    // The ref is read after the delay, so the newest params are fetched.
    fetchHistory(configuration, params.element, true)
}
