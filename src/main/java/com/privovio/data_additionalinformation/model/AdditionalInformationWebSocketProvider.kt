package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.exception.WebSocketException
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener

/**
 * One WebSocket subscription (type, provider, key path, value) and its listeners.
 */
interface AdditionalInformationWebSocketProvider {
    val key: InformationKey

    val state: AdditionalInformationSubscribeState

    val subscriberCount: Int

    fun subscribe()

    fun unsubscribe()

    fun addSubscriber(listener: AdditionalInformationWebSocketListener)

    fun addAllSubscribers(listeners: List<AdditionalInformationWebSocketListener>)

    fun removeSubscriber(listener: AdditionalInformationWebSocketListener)

    fun removeAllSubscribers(listeners: List<AdditionalInformationWebSocketListener>)

    fun subscribeAfterAddListener(listener: AdditionalInformationWebSocketListener)

    fun unsubscribeAfterRemoveListener(listener: AdditionalInformationWebSocketListener)

    fun getAllListener(): List<AdditionalInformationWebSocketListener>

    /**
     * Parses a data row of this subscription and hands it to the listeners.
     */
    fun onInformation(informationRaw: List<String>): AdditionalInformation

    fun onSubscribed(providerId: Long)

    fun onSubscribeFailed()

    fun onUnsubscribed()

    fun onUnsubscribeFailed()

    /**
     * The connection failed (null: it closed).
     */
    fun onFailed(exception: WebSocketException?)

    /**
     * The connection is open again: subscribe again if it was wanted.
     */
    fun onRecoverState()

    fun release()
}

/**
 * Sends what a provider asks for.
 */
interface AdditionalInformationWebSocketProviderListener {
    fun onSubscribe(
        type: String,
        providerType: com.privovio.domain_additionalinformation.data.ProviderType,
        keyNamePath: List<String>,
        columnNames: List<String>,
        value: String
    )

    fun onUnsubscribe(providerId: Long)
}
