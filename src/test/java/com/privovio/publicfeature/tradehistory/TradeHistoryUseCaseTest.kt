package com.privovio.publicfeature.tradehistory

import android.app.Application
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stocktick.StockTick
import com.privovio.publicfeature.commodity.repository.StockCommodityRepositoryImpl
import com.privovio.publicfeature.commodity.usecase.StockCommodityUseCaseImpl
import com.privovio.publicfeature.tradehistory.repository.TradeHistoryRepositoryImpl
import com.privovio.publicfeature.tradehistory.usecase.TradeHistory
import com.privovio.publicfeature.tradehistory.usecase.TradeHistoryUseCaseImpl
import com.privovio.publicfeature.MarketDataFixture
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
 * A stock's trade history through TradeHistoryUseCase, its repositories built as the app's
 * market-data module builds them ([MarketDataFixture]), against the stand-in server: the
 * first page is the StockTick other-query, the commodity gives the reference and limit prices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TradeHistoryUseCaseTest {

    /** Mid-session: 4300 s after the open, so only the ticks up to 4226 s are due. */
    private val now = MarketDataFixture.SESSION_OPEN + 4_300_000L
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun useCase(): TradeHistoryUseCaseImpl {
        val market = MarketDataFixture(server)
        return TradeHistoryUseCaseImpl(
            tradeHistoryRepository = TradeHistoryRepositoryImpl(
                market.realtime(StockCalculation::class), market.realtime(StockTick::class), market.expired
            ),
            stockCommodityUseCase = StockCommodityUseCaseImpl(StockCommodityRepositoryImpl(market.commodity, market.expired))
        )
    }

    @Test
    fun aStocksTradeHistoryIsItsDueTicksNewestFirst() {
        val due = server.data.ticks.getValue("2330").filter { it.second <= 4300 }
        val reference = server.data.referencePrice("2330")!!

        // The commodity's placeholder (no prices yet) comes first; the rows are rebuilt when it arrives.
        val rows = useCase()("2330").filter { it.size == due.size && !it[0].referencePrice.isNaN() }
            .timeout(20, TimeUnit.SECONDS).blockingFirst()

        val newest = due.last()
        assertEquals(newest.price, rows[0].price, 1e-9)
        assertEquals(newest.volume, rows[0].tradeVolume)
        assertEquals(due.sumOf { it.volume }, rows[0].totalVolume)
        assertEquals(due.map { it.price }.reversed(), rows.map { it.price })
        // The server's flag 1 is a trade at the ask, 0 at the bid.
        assertEquals(due.map { if (it.flag == 1) TradeHistory.TradeType.Ask else TradeHistory.TradeType.Bid }.reversed(), rows.map { it.type })
        assertEquals(reference, rows[0].referencePrice, 1e-9)
        assertEquals(rows.map { it.timeInMillis }.sortedDescending(), rows.map { it.timeInMillis })
    }
}
