/*
 * Builds the instant-tick repository from two realtime sources plus the expired source, then waits
 * on its flow for a single tick whose close, high and low match the server's state at 4226 s. The
 * clock sits at 4224 s, so that state can only arrive after the test starts. Once a tick matches,
 * its change, change percent, open and time are compared with the same state.
 */
package com.privovio.publicfeature.international

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import com.privovio.publicfeature.instanttick.repository.InternationalIndexInstantTickRepositoryImpl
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

/**
 * An international index's quote through its instant-tick repository: its calculation and its day K, each
 * subscribed on the stand-in server's WebSocket, merged into one tick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InternationalInstantTickTest {

    /** Two seconds before the index tick at 4226 s, which only the WebSocket brings. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_224_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun anIndexTickJoinsThePushedCalculationWithItsDayK() = runBlocking {
        val market = MarketDataFixture(server)
        val repository = InternationalIndexInstantTickRepositoryImpl(
            market.realtime(InternationalIndexCalculation::class),
            market.realtime(InternationalIndexCorrectionDayK::class),
            market.expired
        )
        val index = server.data.commodities.single { it.commKey == "TWA00" }
        // single requires exactly one state for the index whose tick is at 4226 s; none or several
        // fail the test before the repository is read.
        val pushed = server.market.states(index).single { it.tick.second == 4226 }

        // withTimeout cancels the wait after 20,000 ms. first keeps collecting until a list holds
        // exactly one tick matching the pushed close, high and low, so any emission before the
        // push, or one carrying a different quote, is skipped.
        val tick = withTimeout(20_000) {
            repository.getInstantTick(listOf("TWA00")).first { ticks ->
                ticks.singleOrNull()?.let { it.closePrice == pushed.tick.price && it.highestPrice == pushed.high && it.lowestPrice == pushed.low } == true
            }.single()
        }

        assertEquals("TWA00", tick.stockId)
        assertEquals(pushed.change, tick.priceChanged, 1e-9)
        assertEquals(pushed.changePercent, tick.priceChangedPercentage, 1e-9)
        assertEquals(pushed.open, tick.openPrice, 1e-9)
        // The tick time is in whole seconds: the session open plus 4226 s in milliseconds, divided
        // by 1000 with integer division.
        assertEquals((open + 4_226_000L) / 1000, tick.timeInSeconds)
    }
}
