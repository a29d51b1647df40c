package com.privovio.data_additionalinformation.model.websocket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Keeps a connection checked: every [intervalMillis] while connected it asks for a ping; when the
 * next check comes and neither a pong nor any message arrived since that ping, the connection is
 * reported failed through [Listener.onPingPongFailed] and the checks stop.
 */
class PingPongManager(
    private val listener: Listener,
    private val intervalMillis: Long = TimeUnit.SECONDS.toMillis(10),
    context: CoroutineContext = Dispatchers.Default
) {
    interface Listener {
        fun isConnected(): Boolean

        fun needSendPing()

        fun onPingPongFailed(successCount: Int)

        fun onFailed(throwable: Throwable)
    }

    private val scope = CoroutineScope(context + SupervisorJob())

    private var job: Job? = null

    @Volatile
    private var waitingPong = false

    @Volatile
    private var successCount = 0

    @Synchronized
    fun start() {
        job?.cancel()
        waitingPong = false
        successCount = 0
        job = scope.launch {
            try {
                while (isActive) {
                    delay(intervalMillis)
                    if (!listener.isConnected()) continue
                    if (waitingPong) {
                        waitingPong = false
                        listener.onPingPongFailed(successCount)
                        break
                    }
                    waitingPong = true
                    listener.needSendPing()
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Throwable) {
                listener.onFailed(e)
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        waitingPong = false
    }

    /**
     * Any message shows the connection alive.
     */
    fun onReceiveMessage() {
        waitingPong = false
    }

    fun onReceivePong() {
        if (waitingPong) {
            successCount++
        }
        waitingPong = false
    }
}
