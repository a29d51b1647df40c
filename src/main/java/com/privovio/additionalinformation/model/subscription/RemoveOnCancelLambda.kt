/*
 * Cancellation cleanup: removes the handler's disposable for the kClass, then the history's
 * handlerEventMap entry.
 */
package com.privovio.additionalinformation.model.subscription

class RemoveOnCancelLambda(val action: OnCancelAction) : () -> Unit {
    override fun invoke() {
        action.handler.removeDisposable(action.history.kClass)
        action.handler.handlerEventMap.remove(action.history)
    }
}
