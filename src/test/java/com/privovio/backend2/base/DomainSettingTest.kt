/*
 * Checks that the portal web reads the setting's domain at each call rather than once. Two mock
 * servers run; the domain is switched between two identical calls, and each server must answer
 * exactly one request, at the api path under its own prefix. Decoding is checked too, with each
 * server's answer filling a different field.
 */
package com.privovio.backend2.base

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.portal.service.PortalWeb
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The server address is the setting's domain at the time of each call, path prefix included.
 */
class DomainSettingTest {

    /**
     * Both servers start as the instance is built, so every test gets fresh ones; tearDown shuts
     * them down.
     */
    private val first = MockWebServer().apply { start() }
    private val second = MockWebServer().apply { start() }

    @After
    fun tearDown() {
        stopKoin()
        first.shutdown()
        second.shutdown()
    }

    @Test
    fun eachCallGoesToTheDomainSetThen() = runBlocking {
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        val web = koin.get<PortalWeb>()
        first.enqueue(MockResponse().setBody("""{"tseAndOtc":["2330"]}"""))
        second.enqueue(MockResponse().setBody("""{"dayTrade":["2317"]}"""))

        setting.domainUrl = first.url("/").toString()
        val fromFirst = web.getTarget().getOrThrow()
        // The second domain carries a path prefix, and the request below must keep that prefix
        // ahead of the api path.
        setting.domainUrl = second.url("/gateway/").toString()
        val fromSecond = web.getTarget().getOrThrow()

        assertEquals(listOf("2330"), fromFirst.tseAndOtc)
        assertEquals("/api/portal/targets", first.takeRequest().path)
        assertEquals(listOf("2317"), fromSecond.dayTrade)
        assertEquals("/gateway/api/portal/targets", second.takeRequest().path)
        // A count of one on each server rules out the second call reusing the first domain, or a
        // retry.
        assertTrue(first.requestCount == 1 && second.requestCount == 1)
    }
}
