package com.privovio.data_additionalinformation.model.websocket

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The connection check: a ping each interval while connected; a ping left without a pong or any
 * message by the next check fails the connection, counting the pongs answered before.
 */
class PingPongManagerTest {

    /** Answers each ping at once as [answers] says (in order); then stays silent. */
    private class Peer(private val answers: List<String>, var connected: Boolean = true) : PingPongManager.Listener {
        lateinit var manager: PingPongManager
        @Volatile var pings = 0
        val failures = mutableListOf<Int>()
        val failed = CountDownLatch(1)
        override fun isConnected() = connected
        override fun needSendPing() {
            when (answers.getOrNull(pings++)) {
                "pong" -> manager.onReceivePong()
                "message" -> manager.onReceiveMessage()
            }
        }
        override fun onPingPongFailed(successCount: Int) {
            failures += successCount
            failed.countDown()
        }
        override fun onFailed(throwable: Throwable) = throw throwable
    }

    private fun start(peer: Peer) = PingPongManager(peer, intervalMillis = 50).also {
        peer.manager = it
        it.start()
    }

    @Test
    fun aPingLeftUnansweredFailsTheConnectionAndStopsTheChecks() {
        val peer = Peer(listOf("pong", "message", "pong"))
        start(peer)

        assertTrue(peer.failed.await(5, TimeUnit.SECONDS))
        // Two pongs answered; the message kept the connection alive without counting as one.
        assertEquals(listOf(2), peer.failures)
        assertEquals(4, peer.pings)
        Thread.sleep(300)
        assertEquals(4, peer.pings)
        assertEquals(1, peer.failures.size)
    }

    @Test
    fun noPingWhileDisconnectedOrAfterStop() {
        val peer = Peer(List(100) { "pong" }, connected = false)
        val manager = start(peer)
        Thread.sleep(300)
        assertEquals(0, peer.pings)

        peer.connected = true
        val deadline = System.currentTimeMillis() + 5_000
        while (peer.pings == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(peer.pings > 0)
        manager.stop()
        val afterStop = peer.pings
        Thread.sleep(300)
        assertEquals(afterStop, peer.pings)
        assertEquals(emptyList<Int>(), peer.failures)
    }
}
