/*
 * Callbacks one subscription gets: whether it was accepted, each parsed item, and any error.
 */
package com.privovio.domain_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Receives the events of one WebSocket subscription.
 */
interface AdditionalInformationWebSocketListener {
    fun onSubscribed()

    fun onSubscribeFailed()

    fun onInformation(information: AdditionalInformation)

    fun onError(throwable: Throwable)
}
