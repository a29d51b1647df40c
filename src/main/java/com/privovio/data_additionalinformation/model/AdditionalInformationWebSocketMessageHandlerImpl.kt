/*
 * Sorts frames by the text before the first comma: result frames are read as JSON with Gson, and
 * data rows as a numeric provider id followed by values.
 */
package com.privovio.data_additionalinformation.model

import com.google.gson.Gson

/**
 * Reads the WebSocket frames with [gson]. A frame that cannot be read gives null.
 */
class AdditionalInformationWebSocketMessageHandlerImpl(
    private val gson: Gson
) : AdditionalInformationWebSocketMessageHandler {

    companion object {
        const val SUBSCRIBE_RESULT = "SubscribeChooseColumnsResult"
        const val UNSUBSCRIBE_RESULT = "UnsubscribeChooseColumnsResult"
    }

    /**
     * If the message has no comma, the whole message is taken as the action.
     */
    private fun action(message: String): String = message.substringBefore(',')

    /**
     * Empty when there is no comma, so a bare result action is parsed from an empty payload.
     */
    private fun payload(message: String): String = message.substringAfter(',', "")

    override fun isSubscription(message: String): Boolean? {
        // Any non-empty frame whose action is not a result name, including unreadable text, counts
        // as a data row.
        if (message.isEmpty()) return null
        return when (action(message)) {
            SUBSCRIBE_RESULT, UNSUBSCRIBE_RESULT -> true
            else -> false
        }
    }

    override fun isSubscribe(message: String): Boolean? {
        return when (action(message)) {
            SUBSCRIBE_RESULT -> true
            UNSUBSCRIBE_RESULT -> false
            else -> null
        }
    }

    override fun parseToSubscribeResponse(message: String): AdditionalInformationWebSocketMessageHandler.SubscribeResponse? {
        if (action(message) != SUBSCRIBE_RESULT) return null
        // Malformed JSON is caught and becomes null instead of being thrown.
        return runCatching {
            gson.fromJson(payload(message), AdditionalInformationWebSocketMessageHandler.SubscribeResponse::class.java)
        }.getOrNull()
    }

    override fun parseToUnsubscribeResponse(message: String): AdditionalInformationWebSocketMessageHandler.UnsubscribeResponse? {
        if (action(message) != UNSUBSCRIBE_RESULT) return null
        return runCatching {
            gson.fromJson(payload(message), AdditionalInformationWebSocketMessageHandler.UnsubscribeResponse::class.java)
        }.getOrNull()
    }

    override fun parseToProviderIdWithInformationRaw(message: String): Pair<Long, List<String>>? {
        // Splits on every comma with no quoting. For example, "12,a,b" gives 12 to [a, b], and
        // "x,a" gives null because x is not a Long.
        val values = message.split(',')
        val providerId = values.firstOrNull()?.toLongOrNull() ?: return null
        return providerId to values.drop(1)
    }
}
