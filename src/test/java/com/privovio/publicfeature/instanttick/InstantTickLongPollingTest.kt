/*
 * Runs InstantTickRepositoryLongPollingImpl on the RealTimeAfterMarketWeb from backend2's Koin
 * graph, aimed at StubServer and signed in as a guest. The clock starts 2 s before the 4226 s tick
 * of 2330 and then follows wall time. So the first answer holds the ticks before 4226 s, and a
 * poll held open for up to 6 s can receive the 4226 s tick. The test collects the first two
 * non-empty answers: the second must carry only that tick's volume, while the total keeps adding
 * up.
 */
package com.privovio.publicfeature.instanttick

import android.app.Application
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.instanttick.repository.InstantTickRepositoryLongPollingImpl
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A stock's ticks by long polling (backend2's RealTimeAfterMarketWeb from its Koin graph) against
 * the stand-in server: each poll sends back the status codes of the last answer, so the next
 * answer holds only the new tick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstantTickLongPollingTest {

    /** The stand-in server's day starts 2 s before the 4226 s tick of 2330 (09:00 + 4226 s). */
    private val sessionOpen = MarketDataFixture.SESSION_OPEN
    private val startedAt = System.currentTimeMillis()
    /**
     * Adds the wall time elapsed since construction, so the server's day moves forward in real
     * time during the test.
     */
    private val server = StubServer(clock = { sessionOpen + 4_224_000L + (System.currentTimeMillis() - startedAt) }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theSecondPollAnswersOnlyTheNextTick() = runBlocking {
        // Koin is started inside the test, and tearDown's stopKoin clears it afterwards.
        val koin = startKoin { modules(backendServicesModule) }.koin
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        server.signInGuest(setting)
        // A poll may be held for up to 6 s, which covers the 2 s until the 4226 s tick is due.
        server.longPollMs = 6_000
        val repository = InstantTickRepositoryLongPollingImpl(koin.get())
        val ticks = server.data.ticks.getValue("2330")
        val before = ticks.last { it.second < 4226 }
        val next = ticks.first { it.second == 4226 }

        // Empty answers are skipped; take(2) ends the flow after the first state and the next
        // tick, all within 20 s.
        val answers = withTimeout(20_000) { repository.getInstantTick(listOf("2330")).filter { it.isNotEmpty() }.take(2).toList() }

        val (first, second) = answers.map { it.single() }
        assertEquals(before.price, first.closePrice, 1e-9)
        // The first total covers every tick before 4226 s; the second adds the 4226 s volume to
        // it.
        assertEquals(ticks.filter { it.second < 4226 }.sumOf { it.volume }.toDouble(), first.totalVolume, 1e-9)
        assertEquals(next.price, second.closePrice, 1e-9)
        assertEquals(next.volume.toDouble(), second.tickVolume, 1e-9)
        assertEquals(ticks.filter { it.second <= 4226 }.sumOf { it.volume }.toDouble(), second.totalVolume, 1e-9)
        assertEquals(server.data.referencePrice("2330")!!, second.referencePrice, 1e-9)
    }
}
