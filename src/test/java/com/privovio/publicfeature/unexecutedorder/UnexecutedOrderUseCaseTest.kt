package com.privovio.publicfeature.unexecutedorder

import android.app.Application
import com.privovio.publicfeature.MarketDataFixture
import com.privovio.publicfeature.additionalinformation.stockentrust.StockEntrust
import com.privovio.publicfeature.unexecutedorder.repository.UnexecutedOrderRepositoryImpl
import com.privovio.publicfeature.unexecutedorder.usecase.UnexecutedOrder
import com.privovio.publicfeature.unexecutedorder.usecase.UnexecutedOrderUseCaseImpl
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * A stock's five best bids and asks (the order book of the stock detail) through
 * UnexecutedOrderUseCase, against the stand-in server's StockEntrust rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnexecutedOrderUseCaseTest {

    /** 4931 s after the open: the last due tick is the one at 4930 s. */
    private val open = MarketDataFixture.SESSION_OPEN
    private val server = StubServer(clock = { open + 4_931_000L }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun aStocksOrderBookHasItsFiveBidsBelowAndFiveAsksAboveTheTrade() {
        val market = MarketDataFixture(server)
        val useCase = UnexecutedOrderUseCaseImpl(UnexecutedOrderRepositoryImpl(market.realtime(StockEntrust::class), market.expired))
        val tick = server.data.ticks.getValue("2330").last { it.second <= 4931 }
        // The server's book: best bid/ask from the trade's side, one tick (5 above 1000) a level;
        // level n rests n times the trade's big-holder buys (bids) or sells (asks), plus one.
        val step = 5.0
        val bestBid = if (tick.flag == 0) tick.price else tick.price - step
        val bestAsk = if (tick.flag == 1) tick.price else tick.price + step

        val book = useCase(listOf("2330")).map { it.single() }.filter { it.updateMillis == open + tick.second * 1000L }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()

        assertEquals((1..5).map { UnexecutedOrder.Order(bestBid - (it - 1) * step, tick.majorBuy * it + 1) }, book.bidOrder)
        assertEquals((1..5).map { UnexecutedOrder.Order(bestAsk + (it - 1) * step, tick.majorSell * it + 1) }, book.askOrder)
    }
}
