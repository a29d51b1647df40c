package com.privovio.data_additionalinformation.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * Holds the scheduled unsubscribe work shared by the providers of one data source.
 */
class UnsubscribeQuotaManager(
    coroutineContext: CoroutineContext
) {
    private val job = SupervisorJob()

    val scope: CoroutineScope = CoroutineScope(coroutineContext + job)

    /**
     * Cancels every scheduled job.
     */
    fun stopScheduleJob() {
        job.cancelChildren()
    }
}
