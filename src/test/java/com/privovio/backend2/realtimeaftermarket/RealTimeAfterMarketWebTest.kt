/*
 * Tests the market-data web taken from Koin against a MockWebServer, with the domain and a bearer
 * token in the backend setting. The success test checks the query parameters and the Authorization
 * header. It also checks the title-to-column mapping, and that the rows can be turned into JSON
 * objects keyed by title so that Gson fills a data class through SerializedName. The other tests
 * check the failure mapping: a 401 gives UnauthorizedException, and a 500 or a 200 carrying an
 * error part gives ServerException with its code and message. A 204 gives EmptyBodyException.
 */
package com.privovio.backend2.realtimeaftermarket

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.extension.getTitleIndexMapping
import com.privovio.backend2.base.extension.titleIndexMapping
import com.privovio.backend2.base.extension.toJsonArrayString
import com.privovio.backend2.base.model.exception.EmptyBodyException
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.exception.UnauthorizedException
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.realtimeaftermarket.service.RealTimeAfterMarketWeb
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.Koin

/**
 * The market data table call as the app makes it: the web from the Koin graph, sent to the
 * domain in the backend setting (a local server), its answer read through the title mapping.
 */
class RealTimeAfterMarketWebTest {

    private lateinit var server: MockWebServer
    private lateinit var koin: Koin
    private lateinit var web: RealTimeAfterMarketWeb

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start()
        koin = startKoin { modules(backendServicesModule) }.koin
        web = koin.get()
        // The domain is set after the web exists: every call reads the setting's domain anew.
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        setting.domainUrl = server.url("/").toString()
        // The token is stored so the Authorization header of the next request can be checked
        // against it.
        setting.accessToken = AccessToken(TOKEN)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * The properties are declared in the opposite order to the answer's columns, so the test below
     * only passes if rows are matched by title, not by column position.
     */
    private data class KeyName(
        @SerializedName("代號") val commKey: String?,
        @SerializedName("名稱") val commName: String?
    )

    @Test
    fun getDtno_readsTheTableByItsTitles() = runBlocking {
        server.enqueue(
            MockResponse().setBody(
                """{"title":["名稱","代號"],"data":[["台積電","2330"],["鴻海","2317"]]}"""
            )
        )

        /**
         * Only the table number and the assigned ids are checked below; the other arguments just
         * need to be accepted.
         */
        val data = web.getDtno(6769711L, "SPMode=2;", "2330;2317", "", 0L).getOrThrow()

        val request = server.takeRequest()
        /**
         * encodedPath leaves out the query string, so the path and each query parameter are
         * checked separately.
         */
        assertEquals("/api/dtno", request.requestUrl!!.encodedPath)
        assertEquals("6769711", request.requestUrl!!.queryParameter("dtNo"))
        assertEquals("2330;2317", request.requestUrl!!.queryParameter("assignSpid"))
        assertEquals("Bearer $TOKEN", request.getHeader("Authorization"))
        /**
         * Each title maps to its position in the answer's title array: the first title gets 0 and
         * the second gets 1.
         */
        assertEquals(mapOf("名稱" to 0, "代號" to 1), data.titleIndexMapping)
        val codeIndex = data.getTitleIndexMapping().getValue("代號")
        /**
         * Reading column 1 of every row yields the codes in row order.
         */
        assertEquals(listOf("2330", "2317"), data.data!!.map { it!![codeIndex] })
        val rows: List<KeyName> = Gson().fromJson(
            data.toJsonArrayString(),
            object : TypeToken<List<KeyName>>() {}.type
        )
        /**
         * Each row becomes an object keyed by title, so the first row gives the code "2330" with
         * its name, even though the name column comes first in the answer.
         */
        assertEquals(listOf(KeyName("2330", "台積電"), KeyName("2317", "鴻海")), rows)
    }

    @Test
    fun refusedToken_failsWithUnauthorized() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(401))

        val error = web.getDtno(1L, "", "", "", 0L).exceptionOrNull()

        assertTrue(error.toString(), error is UnauthorizedException)
    }

    @Test
    fun serverError_failsWithTheServersCode() = runBlocking {
        server.enqueue(
            MockResponse().setResponseCode(500)
                .setBody("""{"error":{"code":40001,"message":"no such table"}}""")
        )
        // A 200 answer that carries an error part fails the same way.
        server.enqueue(MockResponse().setBody("""{"error":{"code":40002,"message":"bad params"}}"""))

        // The two calls take the two queued answers in order: the 500 first, then the 200.
        val first = web.getDtno(1L, "", "", "", 0L).exceptionOrNull()
        val second = web.getDtno(1L, "", "", "", 0L).exceptionOrNull()

        assertTrue(first.toString(), first is ServerException)
        // The code and message come from the error object in the body, not from the HTTP status.
        assertEquals(40001, (first as ServerException).code)
        assertEquals("no such table", first.message)
        assertTrue(second.toString(), second is ServerException)
        assertEquals(40002, (second as ServerException).code)
    }

    @Test
    fun noBody_failsWithEmptyBody() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(204))

        // This is a different call from getDtno; the 204 carries no body for it to read.
        val error = web.getMarketNewTick("TWA00", "0").exceptionOrNull()

        assertTrue(error.toString(), error is EmptyBodyException)
    }

    companion object {
        /** A JWT whose payload is {"memberId":"42","memberGuid":"g-42"}. */
        private const val TOKEN =
            "eyJhbGciOiJub25lIn0.eyJtZW1iZXJJZCI6IjQyIiwibWVtYmVyR3VpZCI6ImctNDIifQ.sig"
    }
}
