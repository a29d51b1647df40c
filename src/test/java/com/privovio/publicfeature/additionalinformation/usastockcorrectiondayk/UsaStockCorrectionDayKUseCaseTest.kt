package com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A US stock's day bar so far through UsaStockCorrectionDayKUseCase, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsaStockCorrectionDayKUseCaseTest {

    /** The ticks up to 4226 s after the open are due. */
    private val now = MarketDataFixture.SESSION_OPEN + 4_300_000L
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theDayBarIsThatOfTheDueTrades() = runBlocking {
        val market = MarketDataFixture(server)
        val useCase = UsaStockCorrectionDayKUseCase(market.realtime(UsaStockCorrectionDayK::class), market.expired)
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }

        // the due trades may arrive one row at a time: the bar settles on the last due one
        val bar = withTimeout(20_000) {
            useCase.invoke(listOf("2330", "2317")).first { it.size == 2 && it.getValue("2330").serialNumber == due.size.toLong() }
        }.getValue("2330")

        assertEquals(due.first().price, bar.open, 1e-9)
        assertEquals(due.maxOf { it.price }, bar.high, 1e-9)
        assertEquals(due.minOf { it.price }, bar.low, 1e-9)
        assertEquals(due.last().price, bar.dealPrice, 1e-9)
    }
}
