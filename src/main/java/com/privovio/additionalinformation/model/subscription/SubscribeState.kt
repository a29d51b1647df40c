package com.privovio.additionalinformation.model.subscription

/**
 * The subscribe state of the [ISubscribeChannel]'s value.
 *
 *@property value
 */
sealed class SubscribeState(open val value: String) {

    /**
     * Unsubscribe state.
     */
    data class Unsubscribe(override val value: String) : SubscribeState(value)

    /**
     * Doing subscribe state.
     *
     * @property value The subscribe value.
     */
    data class DoingSubscribe(override val value: String) : SubscribeState(value)

    /**
     * Subscribed state.
     *
     * @property value The subscribe value.
     * @property providerId The provider message id.
     */
    data class Subscribed(
        override val value: String,
        val providerId: Long
    ) : SubscribeState(value)
}
