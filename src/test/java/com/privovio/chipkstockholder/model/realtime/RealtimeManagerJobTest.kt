/*
 * Builds a RealtimeManager through AdditionalInformation.managerBuilder, with a DefaultSetting
 * pointed at a StubServer on a fixed clock and signed in as a guest. It then subscribes the
 * StockCalculation channel with no history parameters. Events go into a queue that the test thread
 * polls until an Output message arrives or 20 seconds pass. The same deadline bounds a wait for
 * the manager to record the channel in providerIdToSubscriberInfoMap. The subscription, manager
 * and database are released before the assertions run, so a failed assertion leaves none of them
 * open.
 */
package com.privovio.chipkstockholder.model.realtime

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.privovio.additionalinformation.AdditionalInformation
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.backend2.base.model.setting.DefaultSetting
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The app's realtime manager, built by the old library's builder (it loads the generated RealtimeManager_Impl),
 * subscribes the StockCalculation channel on the stand-in server and hands out the ticks as parsed output.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealtimeManagerJobTest {

    /** A weekday, one hour into the session: the ticks of the first hour are due. */
    private val now = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli()
    private val server = StubServer(clock = { now }).start()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun stockCalculationChannel_receivesTheServersTicks() {
        val setting = DefaultSetting()
        server.pointAt(setting)
        server.signInGuest(setting)
        val manager = AdditionalInformation
            .managerBuilder(ApplicationProvider.getApplicationContext(), RealtimeManager::class.java, setting)
            .setRequest(server.marketDataUrl)
            .build()
        // The builder must return the generated implementation, whose map is read below.
        assertTrue(manager is RealtimeManager_Impl)

        // The subscribe callback may run on another thread. The blocking queue lets the test
        // thread wait on it with a timeout instead of sharing a plain variable.
        val events = LinkedBlockingQueue<ChannelEvent>()
        val subscription = manager.getChannelEvent(StockCalculation::class to arrayOf<IHistoryParam>()).subscribe { events += it }
        var output: ChannelEvent.Message.Output? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (output == null && System.currentTimeMillis() < deadline) {
            // The safe cast gives null for any event that is not an Output, such as a subscribe
            // answer, so those are dropped and the loop goes on polling.
            output = events.poll(200, TimeUnit.MILLISECONDS) as? ChannelEvent.Message.Output
        }
        // The manager recorded the provider id of the channel's subscribe answer.
        while (manager.providerIdToSubscriberInfoMap.values.none { it.kClass == StockCalculation::class } && System.currentTimeMillis() < deadline) {
            // Checks every 50 ms until the deadline. The map may still be empty when the first
            // Output arrives.
            Thread.sleep(50)
        }
        // Captured before release and closeDataBase, so the assertion reflects the manager while
        // the subscription was live.
        val recorded = manager.providerIdToSubscriberInfoMap.values.any { it.kClass == StockCalculation::class }
        subscription.dispose()
        manager.release()
        manager.closeDataBase()

        assertNotNull("no StockCalculation output from the stand-in server", output)
        assertEquals(StockCalculation::class, output!!.kClass)
        val tick = output.collection.first() as StockCalculation
        // The tick must name one of the server's commodities, with a positive deal price and a
        // serial number of at least 1.
        assertTrue(tick.commKey in server.data.commodities.map { it.commKey })
        assertTrue(tick.dealPrice > 0 && tick.serialNumber >= 1)
        assertTrue("no subscriber info for the channel", recorded)
    }
}
