/*
 * An RxJava action that, when run, asks the handler to delay cancelling for this additional's
 * class, then drops this action from the shared subscriber map.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

private class DelayedCancelAction(
    private val handler: MultipleCacheHandler,
    hasJob: Ref.BooleanRef,
    private val additional: SubscriptionConfiguration.Additional,
    private val params: Array<out IHistoryParam>
) : Action {
    override fun run() {
        handler.delayOnCancel(
            additional.kClass
        ) {
            // The two-argument remove only deletes the entry if it still points to this action, so
            // a newer subscriber is left in place.
            RxHistoryProcessor.additionalSubscriberMap.remove(additional.kClass, this@DelayedCancelAction)
        }
    }
}
