package com.privovio.additionalinformation.model.json

import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.model.vo.ChannelEvent
import kotlin.reflect.KClass

/**
 * Only T's raw class is passed, so generic arguments of T are lost.
 */
inline fun <reified T : Any> JsonParser.fromJson(jsonString: String): T? {
    //Make type parameter as Any class in order to make it not null.
    return fromJson(jsonString, T::class.java)
}

/**
 * A websocket message of a real-time channel as a [ChannelEvent] (rows, or the subscribe answers).
 */
fun JsonParser.parseRealTime(message: WebSocketEvent.Message, kClass: KClass<*>): ChannelEvent =
    message.toChannelEvent(this)

/**
 * A websocket message as the status of [subscribeChannel]: its subscribe/unsubscribe answers (rows pass through).
 */
fun JsonParser.parseStatus(message: WebSocketEvent.Message, subscribeChannel: ISubscribeChannel): ChannelEvent =
    message.toChannelEvent(this)
