/*
 * Holds one subscription in one of four states, each carrying the same request fields. Subscribed
 * and DoingUnsubscribe also carry a providerId, which the other two lack.
 */
package com.privovio.domain_additionalinformation.data

/**
 * State of one WebSocket subscription (type, provider, columns, key path and value).
 */
sealed class AdditionalInformationSubscribeState {
    /**
     * Every state exposes these request fields, so code can read them without checking which state
     * it holds.
     */
    abstract val type: String
    abstract val providerType: ProviderType
    abstract val columnNames: List<String>
    abstract val keyNamePath: List<String>
    abstract val value: String

    data class Unsubscribe(
        override val type: String,
        override val providerType: ProviderType,
        override val columnNames: List<String>,
        override val keyNamePath: List<String>,
        override val value: String
    ) : AdditionalInformationSubscribeState()

    data class DoingSubscribe(
        override val type: String,
        override val providerType: ProviderType,
        override val columnNames: List<String>,
        override val keyNamePath: List<String>,
        override val value: String
    ) : AdditionalInformationSubscribeState()

    /**
     * As data classes, two states with equal fields are equal, and for this state the providerId
     * takes part in that check.
     */
    data class Subscribed(
        override val type: String,
        override val providerType: ProviderType,
        override val columnNames: List<String>,
        override val keyNamePath: List<String>,
        override val value: String,
        val providerId: Long
    ) : AdditionalInformationSubscribeState()

    data class DoingUnsubscribe(
        override val type: String,
        override val providerType: ProviderType,
        override val columnNames: List<String>,
        override val keyNamePath: List<String>,
        override val value: String,
        val providerId: Long
    ) : AdditionalInformationSubscribeState()
}
