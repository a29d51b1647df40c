/*
 * Turns a comma-separated WebSocket text message into a ChannelEvent, with the first field
 * choosing the path. For subscribe and unsubscribe results, the remaining fields are rejoined and
 * parsed as JSON, and a failed parse becomes a subscription error that carries the raw data. Any
 * other message becomes real-time raw data, keyed by its first field as the provider id.
 */
package com.privovio.additionalinformation.ext

import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.WebSocketSubscribeResponse
import com.privovio.additionalinformation.model.vo.WebSocketUnSubscribeResponse

fun List<String>.joinRemaining(action: String): String {
    // minus drops only the first match, so "A,x,y" with action "A" gives "x,y".
    return minus(action).joinToString(",")
}

fun String.createSubscriptionError(): ChannelEvent.Error {
    return ChannelEvent.Error(
        kClass = ChannelEvent.Subscription::class,
        throwable = IllegalArgumentException("SubscriptionResult not success parse. Error rawData: $this")
    )
}

fun WebSocketEvent.Message.toChannelEvent(parser: JsonParser): ChannelEvent {
    val result = data.split(',')
    val action = result.firstOrNull().orEmpty()
    return when (action) {
        "SubscribeChooseColumnsResult" -> {
            parser.fromJson<WebSocketSubscribeResponse>(
                result.joinRemaining(action),
                WebSocketSubscribeResponse::class.java
            )?.getSubscribe(webSocket) ?: data.createSubscriptionError()
        }
        "UnsubscribeChooseColumnsResult" -> {
            parser.fromJson<WebSocketUnSubscribeResponse>(
                result.joinRemaining(action),
                WebSocketUnSubscribeResponse::class.java
            )?.getUnSubscribe(webSocket) ?: data.createSubscriptionError()
        }
        else -> {
            val providerId = result.getProviderId()
            // Fields after the id form one row, so "7,a,b" gives provider 7 and [[a, b]], while
            // "7" alone gives no rows.
            val dataLists = if (result.size < 2) {
                emptyList()
            } else {
                listOf(result.subList(1, result.size))
            }
            ChannelEvent.Message.RealTime.RawData(providerId, dataLists)
        }
    }
}
