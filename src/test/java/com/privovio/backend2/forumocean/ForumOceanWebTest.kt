/*
 * Tests the forum web against a MockWebServer whose root URL is written into the backend setting
 * before the web is taken from Koin. One test checks that call arguments become fields of the JSON
 * request body and that the answer decodes to ids. Another checks that channel-name builders go
 * out as plain strings, in order, and that article answers decode. The last checks the
 * empty-answer rule: a 200 with no body fails a call that returns a value, while a 204 still lets
 * a follow call succeed.
 */
package com.privovio.backend2.forumocean

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.api.channel.channelname.ConstChannelNameBuilder
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The forum calls: each sends its arguments as one JSON object to api/forum/<name> and reads its
 * result from the answer.
 */
class ForumOceanWebTest {

    private lateinit var server: MockWebServer
    private lateinit var koin: Koin
    private lateinit var web: ForumOceanWeb

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start()
        // Each test starts its own Koin graph and tearDown stops it, so the domain written into
        // the setting never carries over between tests.
        koin = startKoin { modules(backendServicesModule) }.koin
        koin.get<Setting>(BACKEND2_SETTING).domainUrl = server.url("/").toString()
        web = koin.get()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun followersPage_sendsArgumentsAndReadsIds() = runBlocking {
        server.enqueue(MockResponse().setBody("[7,8,9]"))

        val ids = web.getFollowers(memberId = 42L, offset = 20, fetch = 3).getOrThrow()

        val request = server.takeRequest()
        assertEquals("/api/forum/getFollowers", request.path)
        // The body is parsed as a JSON object, so the field order and formatting of the request do
        // not matter.
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        assertEquals(42L, body["memberId"].asLong)
        assertEquals(20, body["offset"].asInt)
        assertEquals(3, body["fetch"].asInt)
        // The plain JSON numbers in the answer come back as Long ids.
        assertEquals(listOf(7L, 8L, 9L), ids)
    }

    @Test
    fun channelBuilders_areSentAsTheirNames() = runBlocking {
        server.enqueue(MockResponse().setBody("""[{"id":5,"articleContent":{"text":"hi"}}]"""))

        // The body must list the two builders' names in the order given here.
        val articles = web.getChannelsArticleByWeight(
            listOf(ConstChannelNameBuilder("Stock_2330"), ConstChannelNameBuilder("Stock_2317")),
            10
        ).getOrThrow()

        val body = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        assertEquals(
            listOf("Stock_2330", "Stock_2317"),
            body["channelNameBuilderList"].asJsonArray.map { it.asString }
        )
        assertEquals(5L, articles.single().id)
        assertEquals("hi", articles.single().articleContent?.text)
    }

    @Test
    fun noAnswerForAResult_failsWithEmptyBody_butUnitCallsSucceed() = runBlocking {
        // Answers are served in queue order, so the first call made below gets the 200 and the
        // second gets the 204; swapping the calls would change what each one sees.
        server.enqueue(MockResponse().setResponseCode(200))
        server.enqueue(MockResponse().setResponseCode(204))

        val counted = web.getNotifyCount()
        val followed = web.follow(42L)

        // The exception's text is the assertion message, so a wrong exception type shows up in the
        // failure.
        assertTrue(counted.exceptionOrNull().toString(), counted.exceptionOrNull() is EmptyBodyException)
        assertTrue(followed.exceptionOrNull().toString(), followed.isSuccess)
    }
}
