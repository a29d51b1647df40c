package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Forwards the subscription events to [parent] and, once the subscription is answered
 * (subscribed or failed), runs [block] in [context] to fetch the latest data: a success goes to
 * [parent]'s onLatest, a failure to its onError.
 */
class GetRemoteAfterSubscribeListener<T>(
    private val parent: AdditionalInformationLatestListener<T>,
    private val context: CoroutineContext,
    private val block: suspend () -> Result<T>
) : AdditionalInformationWebSocketListener {

    private fun fetchLatest() {
        CoroutineScope(context).launch {
            block()
                .onSuccess { parent.onLatest(it) }
                .onFailure { parent.onError(it) }
        }
    }

    override fun onSubscribed() {
        parent.onSubscribed()
        fetchLatest()
    }

    override fun onSubscribeFailed() {
        parent.onSubscribeFailed()
        fetchLatest()
    }

    override fun onInformation(information: AdditionalInformation) {
        parent.onInformation(information)
    }

    override fun onError(throwable: Throwable) {
        parent.onError(throwable)
    }

    override fun equals(other: Any?): Boolean =
        other is GetRemoteAfterSubscribeListener<*> && other.parent == parent

    override fun hashCode(): Int = parent.hashCode()
}
