/*
 * Exercises StubServer directly over HTTP and WebSocket, and through the backend2 Web clients from
 * backendServicesModule. The server clock is fixed, so a known prefix of ticks is due. Each
 * backend test starts Koin, aims the module's Setting at the server with pointAt, and stops Koin
 * in finally. The socket test fetches an anonymous token by hand. The tests cover realtime rows,
 * per-member watch lists, phone sign-up with SMS codes and token refresh, and forum posts.
 */
package com.privovio.stubserver

import com.google.gson.JsonParser
import com.privovio.backend2.base.ServicePaths
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.exception.UnauthorizedException
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.article.create.variable.Content
import com.privovio.backend2.forumocean.service.api.channel.channelname.ConstChannelNameBuilder
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.CommodityTagInfo
import com.privovio.backend2.forumocean.service.api.variable.response.articleresponse.commoditytag.StockType
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.DocMarketType
import com.privovio.backend2.di.backendServicesModule
import kotlinx.coroutines.runBlocking
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class StubServerTest {
    /** A weekday, one hour into the session: the ticks of the first hour are due. */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    /**
     * The clock lambda returns the same value on every call, so the set of due ticks never grows
     * during a test.
     */
    private val server = StubServer(clock = { now }).start()
    private val client = OkHttpClient()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Posts an anonymous grant to the identity token path and reads access_token from the JSON
     * reply.
     */
    private fun guestToken(): String {
        val body = client.newCall(Request.Builder().url(server.url + ServicePaths.IDENTITY_TOKEN).post(FormBody.Builder().add("grant_type", "anonymous").build()).build()).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject["access_token"].asString
    }

    @Test
    fun subscribingToStockTicksReceivesRowsInTheRequestedColumnOrderAndPingIsAnswered() {
        // The listener runs on OkHttp's threads; the queue hands texts, binary frames and failures
        // to the test thread in arrival order.
        val messages = LinkedBlockingQueue<Any>()
        val socket = client.newWebSocket(
            Request.Builder().url(server.marketDataUrl).header("Authorization", "Bearer ${guestToken()}").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { messages += text }
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) { messages += bytes }
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { messages += t }
            },
        )
        // Asks for four columns of 2330's StockCalculation; the rows below carry them in this
        // order after the provider id.
        socket.send("""{"action":"Subscribe","dataType":"StockCalculation","ProviderType":"IRealtimeProvider","ColumnNames":["標的","傳輸序號","即時成交價","累計成交量"],"KeyNamePath":["Commodity","CommKey"],"Value":"2330"}""")

        // The first text frame answers the subscription: a result name, a comma, then JSON holding
        // IsSuccess and the ProviderId that leads every later row.
        val answer = messages.poll(5, TimeUnit.SECONDS) as String
        assertTrue(answer, answer.startsWith("SubscribeChooseColumnsResult,"))
        val result = JsonParser.parseString(answer.substringAfter(',')).asJsonObject
        assertTrue(result["IsSuccess"].asBoolean)
        val providerId = result["ProviderId"].asInt

        // With the clock an hour in, ticks up to 3600 s are due, and one row is expected for each.
        val ticks = server.data.ticks.getValue("2330").filter { it.second <= 3600 }
        // poll returns null after 5 s with nothing queued, and casting that null to String throws,
        // failing the test.
        val rows = List(ticks.size) { (messages.poll(5, TimeUnit.SECONDS) as String).split(',') }
        // Each row holds the provider id, the key, a running number from 1, the tick's price, then
        // the volume summed up to that tick; the third row's volume is the sum of the first three
        // ticks.
        rows.forEachIndexed { i, row ->
            assertEquals(listOf(providerId.toString(), "2330", (i + 1).toString()), row.take(3))
            assertEquals(ticks[i].price, row[3].toDouble(), 1e-9)
            assertEquals(ticks.take(i + 1).sumOf { it.volume }, row[4].toLong())
        }

        // The binary frame sent here must be answered with the single byte asserted next; the
        // test's name calls this exchange the ping.
        socket.send(byteArrayOf(0x09).toByteString())
        assertEquals(byteArrayOf(0x0A).toByteString(), messages.poll(5, TimeUnit.SECONDS))
        socket.close(1000, null)
    }

    @Test
    fun aWatchListWrittenThroughBackend2IsReturnedByALaterReadOfTheSameMemberOnly() = runBlocking {
        // startKoin fails while a context is running, so every test stops Koin in finally, even
        // when an assertion throws.
        val koin = startKoin { modules(backendServicesModule) }.koin
        try {
            val setting = koin.get<Setting>(BACKEND2_SETTING)
            server.pointAt(setting)
            server.signInGuest(setting)
            val web = koin.get<CustomGroup2Web>()

            // The group is created empty and then given three stocks; the read expects them in the
            // written order, not sorted.
            val id = web.createCustomGroup("半導體", DocMarketType.Stock).getOrThrow().id
            web.updateCustomGroup(CustomGroup(id, "半導體", DocMarketType.Stock, listOf("2454", "2330", "2317"))).getOrThrow()

            assertEquals(
                listOf(CustomGroup(id, "半導體", DocMarketType.Stock, listOf("2454", "2330", "2317"))),
                web.getCustomGroup(DocMarketType.All).getOrThrow(),
            )

            // A second guest sign-in gives a new member, who sees no groups.
            server.signInGuest(setting)
            assertEquals(emptyList<CustomGroup>(), web.getCustomGroup(DocMarketType.All).getOrThrow())

            // Appending a character makes the token fail the server's check, so the read returns a
            // failed Result holding UnauthorizedException rather than throwing.
            setting.accessToken = AccessToken(setting.accessToken.originContent + "x")
            assertTrue(web.getCustomGroup(DocMarketType.All).exceptionOrNull() is UnauthorizedException)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun aPhoneSignedUpWithTheLoggedSmsCodeSignsInAndARefreshMakesTheOldTokenStale() = runBlocking {
        val koin = startKoin { modules(backendServicesModule) }.koin
        try {
            val setting = koin.get<Setting>(BACKEND2_SETTING)
            server.pointAt(setting)
            val identity = koin.get<IdentityProviderWeb>()
            val cellphone = koin.get<CellphoneWeb>()
            val phone = CellphoneParam("886", "0912345678")

            // lastSmsCode reads the code back by the number in international form: 886 and
            // 0912345678 become +886912345678, with the leading 0 dropped.
            cellphone.getVerifyCode(phone).getOrThrow()
            val code = server.lastSmsCode("+886912345678")!!
            assertTrue(cellphone.checkVerifyCode(phone, code).getOrThrow().isSuccess == true)
            // The first phone login signs up with this hash; a different hash for the same number
            // is then refused.
            val signedUp = identity.loginByCellphone("+886912345678", "hash-of-secret").getOrThrow()
            assertTrue(identity.loginByCellphone("+886912345678", "hash-of-other").exceptionOrNull() is UnauthorizedException)

            setting.accessToken = AccessToken(signedUp.accessToken!!)
            assertEquals("+886912345678", cellphone.getAccountInfo().getOrThrow().cellphone)
            // Refreshing keeps the member id, while the old access token and the used refresh
            // token are both rejected afterwards.
            val refreshed = identity.refreshToken(signedUp.refreshToken!!).getOrThrow()
            assertEquals(AccessToken(signedUp.accessToken!!).memberId, AccessToken(refreshed.accessToken!!).memberId)
            assertTrue(cellphone.getAccountInfo().exceptionOrNull() is UnauthorizedException)
            assertTrue(identity.refreshToken(signedUp.refreshToken!!).exceptionOrNull() is UnauthorizedException)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun aForumPostWrittenThroughBackend2ShowsInItsStockChannelWithItsCommentAndOnlyForMembers() = runBlocking {
        val koin = startKoin { modules(backendServicesModule) }.koin
        try {
            val setting = koin.get<Setting>(BACKEND2_SETTING)
            server.pointAt(setting)
            val forum = koin.get<ForumOceanWeb>()
            server.signInGuest(setting)
            assertTrue(forum.createArticle(Content.Article.General(text = "看好")).exceptionOrNull() is ServerException)

            val phone = "+886900000001"
            server.accounts.sendSmsCode(phone)
            server.accounts.checkSmsCode(phone, server.lastSmsCode(phone)!!)
            // This member is made through server.accounts directly, not through the HTTP sign-up.
            setting.accessToken = AccessToken(server.accounts.loginByPhone(phone, "x")!!.accessToken)
            val tag = CommodityTagInfo(commodityKey = "2454", type = StockType.Stock, bullOrBear = 1)
            val id = forum.createArticle(Content.Article.General(text = "聯發科看多", commodityTags = listOf(tag))).getOrThrow().articleId!!
            forum.createComment(id, "同意", emptyList(), null).getOrThrow()

            // The post is first in the Stock.2454 feed of up to 10, with one comment counted, and
            // every entry there carries a 2454 tag; the Stock.2330 feed lacks it.
            val feed = forum.getChannelsArticleByWeight(listOf(ConstChannelNameBuilder("Stock.2454")), 10).getOrThrow()
            assertEquals(id, feed.first().id)
            assertEquals("聯發科看多", feed.first().articleContent!!.text)
            assertEquals(1L, feed.first().commentCount)
            assertTrue(feed.none { it.articleContent!!.commodityTags.orEmpty().none { t -> t.commodityKey == "2454" } })
            assertTrue(forum.getChannelsArticleByWeight(listOf(ConstChannelNameBuilder("Stock.2330")), 10).getOrThrow().none { it.id == id })
        } finally {
            stopKoin()
        }
    }
}
