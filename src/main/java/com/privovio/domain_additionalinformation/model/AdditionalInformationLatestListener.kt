package com.privovio.domain_additionalinformation.model

/**
 * A subscription listener that also receives the latest data fetched from the server once the
 * subscription is answered.
 */
interface AdditionalInformationLatestListener<T> : AdditionalInformationWebSocketListener {
    fun onLatest(data: T)
}
