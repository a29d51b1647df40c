/*
 * Drives a RealtimeManager_Impl built by AdditionalInformation against StubServer with a fixed
 * clock, and inspects the handlers behind it: their configuration maps, DAOs, shared event map,
 * pending cancel jobs and per-value subscription states. Events are collected into blocking queues
 * and picked out with a local await that polls for up to 20 seconds. Every subscription goes into
 * disposables, and tearDown disposes them before it releases the manager, closes its database and
 * stops the server.
 */
package com.privovio.additionalinformation.model.subscription

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.additionalinformation.AdditionalInformation
import com.privovio.additionalinformation.model.remote.HistoryParamSimpleImpl
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.chipkstockholder.model.realtime.RealtimeManager
import com.privovio.chipkstockholder.model.realtime.RealtimeManager_Impl
import com.privovio.chipkstockholder.model.realtime.StockCalculation
import com.privovio.chipkstockholder.model.realtime.StockCalculationTarget
import com.privovio.chipkstockholder.model.realtime.StockCommodity
import com.privovio.stubserver.StubServer
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The rules the realtime manager's handlers keep: a Recover.ALL channel is filled from the REST rows and not cached
 * under CacheStrategy.Non; a cached list (StockCommodity, one day) is read back while its strategy is valid and only a
 * forced refetch goes to the web; a cancelled channel is removed only after a delay, which a quick resubscribe cancels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealtimeHandlerRulesTest {

    /** A weekday, one hour into the session. */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    private val server = StubServer(clock = { now }).start()
    private lateinit var manager: RealtimeManager_Impl
    private val disposables = mutableListOf<Disposable>()

    @Before
    fun setUp() {
        val setting = DefaultSetting()
        // The server is pointed at this setting and signs in as guest on it before the builder
        // takes it.
        server.pointAt(setting)
        server.signInGuest(setting)
        // Cast to the implementation so the tests can reach its handlers.
        manager = AdditionalInformation
            .managerBuilder(ApplicationProvider.getApplicationContext(), RealtimeManager::class.java, setting)
            .setRequest(server.marketDataUrl)
            .build() as RealtimeManager_Impl
    }

    @After
    fun tearDown() {
        disposables.forEach { it.dispose() }
        manager.release()
        manager.closeDataBase()
        server.shutdown()
    }

    /**
     * Polls in 200 ms slices until pick accepts an event or 20 s pass. Rejected events are
     * consumed, so a later await on the same queue never sees them.
     */
    private fun <T> LinkedBlockingQueue<ChannelEvent>.await(pick: (ChannelEvent) -> T?): T? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            poll(200, TimeUnit.MILLISECONDS)?.let(pick)?.let { return it }
        }
        return null
    }

    @Test
    fun recoverAllChannel_isFilledFromTheRestRows_andNotCachedUnderStrategyNon() {
        val events = LinkedBlockingQueue<ChannelEvent>()
        disposables += manager.getChannelEvent(StockCalculation::class to arrayOf<IHistoryParam>()).subscribe { events += it }

        val history = events.await { it as? ChannelEvent.Message.History.RealTime }
        assertNotNull("no history fill", history)
        val handler = manager.simpleSubscriptionHandler0
        val channel = (handler.kClassToConfigurationMap.getValue(StockCalculation::class) as SubscriptionConfiguration.RealTime).subscribeChannel
        // The fill must equal the server's latest rows for the channel's columns, with an empty
        // last argument.
        assertEquals(server.market.latestRows("StockCalculation", channel.columnNames, ""), history!!.dataCollection)
        // getSaveType is an extension declared inside the handler, so it is called in the
        // handler's scope.
        val type = handler.run { StockCalculation::class.getSaveType(channel::class.simpleName.toString()) }
        // Read on another thread, since Room by default refuses queries on the main thread, which
        // is the thread the Robolectric test runs on.
        val stored = Executors.newSingleThreadExecutor().submit<Int> {
            handler.strategyDao.getStrategy(type, 1).size + handler.additionDao.getAll(type, 0, 1).size
        }.get()
        // Neither a strategy nor a row was stored for that type.
        assertEquals(0, stored)
    }

    @Test
    fun cachedList_isReadBackWhileValid_andOnlyAForcedRefetchGoesToTheWeb() {
        val handler = manager.simpleCacheHandler
        val configuration = handler.kClassToConfigurationMap.getValue(StockCommodity::class)
        val events = LinkedBlockingQueue<ChannelEvent>()
        // Subscribed before any refetch so that no history event is missed.
        disposables += handler.historyEventProcessor.subscribe { events += it }

        // Not forced and nothing is cached yet, so this one goes to the server.
        handler.refetchHistory(configuration, false)
        val fromWeb = events.await { it as? ChannelEvent.Message.History.Addition }
        assertNotNull(fromWeb)
        assertTrue(fromWeb!!.dataCollection.isNotEmpty())

        // With the server down, any web request fails, so a matching result here can only come
        // from the cache.
        server.shutdown()
        handler.refetchHistory(configuration, false)
        val fromCache = events.await { it as? ChannelEvent.Message.History.Addition }
        assertEquals(fromWeb.dataCollection, fromCache?.dataCollection)

        // Forced, so it goes to the web and, with no server, ends in an Error for StockCommodity.
        handler.refetchHistory(configuration, true)
        val error = events.await { it as? ChannelEvent.Error }
        assertEquals(StockCommodity::class, error?.kClass)
    }

    @Test
    fun cancelledChannel_isRemovedOnlyAfterADelay_whichAQuickResubscribeCancels() {
        val handler = manager.simpleSubscriptionHandler0
        val configuration = handler.kClassToConfigurationMap.getValue(StockCalculation::class)
        // The first subscriber creates the shared stream, which handlerEventMap keeps per
        // configuration.
        val first = manager.getChannelEvent(StockCalculation::class to arrayOf<IHistoryParam>()).subscribe()
        val shared = handler.handlerEventMap[configuration]
        assertNotNull(shared)

        // Disposing the only subscriber schedules the removal as a job kept under the channel's
        // unit name. The stream stays in the map while the job is pending.
        first.dispose()
        val unitName = handler.getUnitName(StockCalculation::class, "")
        val pending = handler.onCancelJobMap[unitName]
        assertTrue("removal is not pending", pending?.isActive == true)
        assertSame(shared, handler.handlerEventMap[configuration])

        // Resubscribing before the job ends cancels the job, drops it from the map and reuses the
        // same stream.
        disposables += manager.getChannelEvent(StockCalculation::class to arrayOf<IHistoryParam>()).subscribe()
        assertTrue(pending!!.isCancelled)
        assertFalse(handler.onCancelJobMap.containsKey(unitName))
        assertSame(shared, handler.handlerEventMap[configuration])
    }

    @Test
    fun targetChannel_subscribesItsValue_andPassesOnlyThatTargetsRows() {
        val events = LinkedBlockingQueue<ChannelEvent>()
        // HistoryParamSimpleImpl carries the value 2330 to subscribe for.
        disposables += manager.getChannelEvent(StockCalculationTarget::class to arrayOf<IHistoryParam>(HistoryParamSimpleImpl("2330")))
            .subscribe { events += it }

        // Only outputs of this class count; others may arrive in the same queue.
        val output = events.await { (it as? ChannelEvent.Message.Output)?.takeIf { o -> o.kClass == StockCalculationTarget::class } }
        assertNotNull("no StockCalculationTarget output", output)
        assertEquals(setOf("2330"), output!!.collection.map { (it as StockCalculationTarget).commKey }.toSet())
        val handler = manager.targetSubscriptionHandler
        val channel = (handler.kClassToConfigurationMap.getValue(StockCalculationTarget::class) as SubscriptionConfiguration.RealTime).subscribeChannel
        // Subscription state is kept per channel and value.
        assertTrue(handler.subscribeChannelMap[SubscriptionKey(channel, "2330")]?.subscribeState is SubscribeState.Subscribed)
    }

    @Test
    fun targetChannel_aValueAskedForLater_isSubscribedAndItsHistoryFetched() {
        val handler = manager.targetSubscriptionHandler
        val channel = (handler.kClassToConfigurationMap.getValue(StockCalculationTarget::class) as SubscriptionConfiguration.RealTime).subscribeChannel
        // Subscribes 2330 and waits up to 20 s, in 50 ms steps, until it is subscribed, so the
        // second value is added to a channel already in use.
        disposables += manager.getChannelEvent(StockCalculationTarget::class to arrayOf<IHistoryParam>(HistoryParamSimpleImpl("2330"))).subscribe()
        val deadline = System.currentTimeMillis() + 20_000
        while (handler.subscribeChannelMap[SubscriptionKey(channel, "2330")]?.subscribeState !is SubscribeState.Subscribed && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }

        val later = LinkedBlockingQueue<ChannelEvent>()
        disposables += manager.getChannelEvent(StockCalculationTarget::class to arrayOf<IHistoryParam>(HistoryParamSimpleImpl("2317")))
            .subscribe { later += it }
        // Waits for a history event with a row that holds 2317.
        val history = later.await { (it as? ChannelEvent.Message.History.RealTime)?.takeIf { h -> h.dataCollection.any { row -> "2317" in row } } }
        assertNotNull("no history for the later value", history)
        // 2317 gets its own subscribed entry beside 2330.
        assertTrue(handler.subscribeChannelMap[SubscriptionKey(channel, "2317")]?.subscribeState is SubscribeState.Subscribed)
    }
}
