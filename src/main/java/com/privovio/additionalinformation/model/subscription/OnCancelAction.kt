/*
 * On cancellation, hands cleanup of this history's disposable and handler entry to
 * handler.delayOnCancel under the history's kClass.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.IHistoryParam
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

class OnCancelAction(
    val handler: HistoryCacheHandler,
    cancelied: Ref.BooleanRef,
    val history: SubscriptionConfiguration.Additional.History,
    private val params: Array<out IHistoryParam>
) : Action {
    override fun run() {
        // Cleanup runs when delayOnCancel invokes it, not here; RemoveOnCancelLambda reads handler
        // and history from this action.
        handler.delayOnCancel(history.kClass) { RemoveOnCancelLambda(this).invoke() }
    }
}
