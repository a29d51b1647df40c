/*
 * Runs WebSocketProviderImpl against StubServer over a real OkHttp connection. A guest token is
 * fetched over HTTP and put in the header named by WEBSOCKET_AUTHORIZATION_KEY on the socket
 * request. The provider's events are gathered in a blocking queue. The test waits for Open,
 * subscribes a StockCalculation channel, and turns the next two messages into channel events with
 * the same Gson parser the provider uses.
 */
package com.privovio.additionalinformation.model.remote

import com.google.gson.Gson
import com.google.gson.JsonParser as GsonJsonParser
import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.json.GsonParser
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.base.ServicePaths
import com.privovio.chipkstockholder.model.realtime.IDataParser_StockCalculation_Impl
import com.privovio.chipkstockholder.model.realtime.ISubscribeChannel_StockCalculation_Impl
import com.privovio.chipkstockholder.model.realtime.StockCalculation
import com.privovio.stubserver.StubServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The old library's WebSocket provider speaks the market-data protocol with the stand-in server:
 * it connects when its event stream is subscribed, sends a channel subscription, and the answers
 * become a subscribe success and rows that the generated parser reads.
 */
class WebSocketProviderImplTest {

    /** A weekday, one hour into the session: the ticks of the first hour are due. */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    /**
     * The fixed clock makes the ticks the server has due the same on every run.
     */
    private val server = StubServer(clock = { now }).start()
    private val client = OkHttpClient()
    private val parser = GsonParser(Gson())

    @After
    fun tearDown() = server.shutdown()

    /**
     * Asks the identity endpoint for an anonymous grant and returns the access_token field of the
     * JSON reply.
     */
    private fun guestToken(): String {
        val body = client.newCall(
            Request.Builder().url(server.url + ServicePaths.IDENTITY_TOKEN)
                .post(FormBody.Builder().add("grant_type", "anonymous").build()).build()
        ).execute().use { it.body!!.string() }
        return GsonJsonParser.parseString(body).asJsonObject["access_token"].asString
    }

    @Test
    fun subscribingAStockCalculationChannelReceivesRowsTheGeneratedParserReads() {
        val provider = WebSocketProviderImpl(
            WebSocketProviderImpl.Param(
                webSocketFactory = client,
                request = Request.Builder().url(server.marketDataUrl)
                    .header(WebSocketProviderImpl.WEBSOCKET_AUTHORIZATION_KEY, "Bearer ${guestToken()}").build(),
                jsonParser = parser
            )
        )
        val events = LinkedBlockingQueue<WebSocketEvent>()
        // The queue lets the test wait up to five seconds for each event.
        val disposable = provider.event.subscribe { events += it }
        try {
            assertTrue(events.poll(5, TimeUnit.SECONDS) is WebSocketEvent.Open)
            assertTrue(provider.state.isConnected())
            // Sent only after Open, once the state reports a connection.
            assertTrue(provider.subscribe(ISubscribeChannel_StockCalculation_Impl()))

            // The first message after subscribing is the acknowledgement.
            val ack = (events.poll(5, TimeUnit.SECONDS) as WebSocketEvent.Message).toChannelEvent(parser)
            val success = ack as ChannelEvent.Subscription.Subscribe.Success
            assertEquals("StockCalculation", success.dataType)

            val row = (events.poll(5, TimeUnit.SECONDS) as WebSocketEvent.Message).toChannelEvent(parser)
            val rawData = row as ChannelEvent.Message.RealTime.RawData
            // The same provider id ties the row to the subscription just acknowledged.
            assertEquals(success.providerId, rawData.providerId)
            val calculation = IDataParser_StockCalculation_Impl().parse(rawData.dataCollection.single()) as StockCalculation
            // On failure, the message shows the commKey that was received.
            assertTrue(calculation.commKey, calculation.commKey in setOf("2330", "2317", "2454", "2412", "2882"))
            // Serial number 1: the first tick due.
            assertEquals(1L, calculation.serialNumber)
            assertTrue(calculation.dealPrice > 0)
        } finally {
            // Runs even when an assertion fails, so the socket does not outlive the test.
            disposable.dispose()
            provider.release()
        }
    }
}
