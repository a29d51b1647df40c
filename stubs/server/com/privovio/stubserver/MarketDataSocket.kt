// Stand-in server market-data WebSocket: the realtime push service of the app's backends (subscribe/unsubscribe, `providerId,c1,c2,...` rows, 0x09/0x0A ping).
package com.privovio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * One market-data connection. A subscribe answers `SubscribeChooseColumnsResult,{...}` with a new provider id, then
 * sends the rows already due (one message each, `providerId,c1,c2,...` in the requested column order) and each later
 * tick when its time comes; an unsubscribe answers `UnsubscribeChooseColumnsResult,{...}` and stops the rows.
 * A binary 0x09 is answered with a binary 0x0A.
 */
class MarketDataSocket(
    private val market: MarketData,
    private val scheduler: ScheduledExecutorService,
    private val providerIds: AtomicInteger,
    private val clock: () -> Long = System::currentTimeMillis,
    private val log: (String) -> Unit = ::println,
) : WebSocketListener() {
    private val subscriptions = mutableMapOf<Int, MutableList<ScheduledFuture<*>>>()

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (bytes.size == 1 && bytes[0] == PING) webSocket.send(byteArrayOf(PONG).toByteString())
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        if (message == null) {
            log("stub-server: market-data message not understood: $text")
            return
        }
        when (message.str("Action")?.lowercase()) {
            "subscribe" -> subscribe(webSocket, message)
            "unsubscribe" -> unsubscribe(webSocket, message.str("ProviderId")?.toIntOrNull() ?: -1)
            else -> log("stub-server: market-data action not understood: $text")
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        cancelAll()
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = cancelAll()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = cancelAll()

    private fun subscribe(webSocket: WebSocket, message: JsonObject) {
        val typeName = message.str("DataType").orEmpty()
        val providerType = message.str("ProviderType").orEmpty()
        val columns = message.array("ColumnNames")
        val keyNamePath = message.array("KeyNamePath")
        val valueElement = message.get("Value", ignoreCase = true)
        val value = when {
            valueElement == null || valueElement.isJsonNull -> ""
            valueElement.isJsonPrimitive -> valueElement.asString
            else -> valueElement.toString()
        }
        val targets = market.targets(typeName, value)
        val ok = market.knows(typeName) && columns.isNotEmpty() && targets.isNotEmpty()
        val id = if (ok) providerIds.incrementAndGet() else -1
        val answer = JsonObject().apply {
            addProperty("DataType", typeName)
            addProperty("ProviderType", providerType)
            add("ColumnNames", JsonArray().also { a -> columns.forEach(a::add) })
            add("KeyNamePath", JsonArray().also { a -> keyNamePath.forEach(a::add) })
            if (valueElement == null) addProperty("Value", "") else add("Value", valueElement)
            addProperty("IsSuccess", ok)
            addProperty("ProviderId", id)
        }
        webSocket.send("SubscribeChooseColumnsResult,$answer")
        if (!ok) return
        val futures = mutableListOf<ScheduledFuture<*>>()
        synchronized(subscriptions) { subscriptions[id] = futures }
        val now = clock()
        for (c in targets) {
            if (typeName.endsWith("Commodity")) {
                send(webSocket, id, market.row(typeName, columns, c, null))
                continue
            }
            for (state in market.states(c, now)) {
                if (state.timeMs <= now) {
                    send(webSocket, id, market.row(typeName, columns, c, state))
                } else synchronized(subscriptions) {
                    if (subscriptions.containsKey(id)) futures += scheduler.schedule({
                        if (synchronized(subscriptions) { subscriptions.containsKey(id) }) send(webSocket, id, market.row(typeName, columns, c, state))
                    }, state.timeMs - now, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    private fun unsubscribe(webSocket: WebSocket, id: Int) {
        val futures = synchronized(subscriptions) { subscriptions.remove(id) }
        futures?.forEach { it.cancel(false) }
        webSocket.send("UnsubscribeChooseColumnsResult," + JsonObject().apply {
            addProperty("IsSuccess", futures != null)
            addProperty("ProviderId", id)
        })
    }

    private fun send(webSocket: WebSocket, id: Int, row: List<String>) {
        webSocket.send((listOf(id.toString()) + row).joinToString(","))
    }

    private fun cancelAll() = synchronized(subscriptions) {
        subscriptions.values.forEach { list -> list.forEach { it.cancel(false) } }
        subscriptions.clear()
    }

    private fun JsonObject.get(name: String, ignoreCase: Boolean) =
        entrySet().firstOrNull { it.key.equals(name, ignoreCase) }?.value

    private fun JsonObject.str(name: String) = get(name, true)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.array(name: String) = get(name, true)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

    companion object {
        const val PING: Byte = 0x09
        const val PONG: Byte = 0x0A
    }
}
