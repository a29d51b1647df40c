package com.privovio.publicfeature.additionalinformation.common.comsumer

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.exception.WebSocketRetryFailedException
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import org.json.JSONArray
import kotlin.reflect.KClass
import kotlin.reflect.cast

/**
 * Keeps the latest calculation of each of [target] and sends the whole map to [producerScope]
 * on every change.
 *
 * The latest rows are fetched with [getTargetUseCase] at start, once every subscription is
 * answered, and after a [Clear] (the data expired); WebSocket rows replace a kept row unless
 * they are older (by [AdditionalInformation.compareTo]). A retry of the socket is not an error;
 * any other error closes [producerScope] with it.
 */
open class CalculationConsumer<T : AdditionalInformation>(
    private val getTargetUseCase: GetTargetUseCase,
    private val typeKClass: KClass<T>,
    private val key: InformationKey,
    private val keyNamePath: List<String>,
    private val strategy: CacheStrategy,
    private val target: List<String>,
    private val targetOf: (T) -> String,
    private val scope: CoroutineScope,
    private val producerScope: SendChannel<Map<String, T?>>
) : Consumer {

    private val lockObj = Any()
    private val cacheMap = linkedMapOf<String, T?>().apply { target.forEach { put(it, null) } }
    private var receiveCount = 0
    private var fetchJob: Job? = null

    init {
        fetchLatest()
    }

    override fun onReceive(action: RealtimeAction) {
        when (action) {
            is OnError -> {
                if (action.throwable !is WebSocketRetryFailedException) {
                    producerScope.close(action.throwable)
                }
            }

            is OnInformation -> {
                val information = action.information
                if (typeKClass.isInstance(information)) {
                    if (update(listOf(typeKClass.cast(information)))) send()
                }
            }

            is Subscribed, is SubscribeFailed -> {
                val allAnswered = synchronized(lockObj) {
                    receiveCount += 1
                    receiveCount == target.size
                }
                if (allAnswered) fetchLatest()
            }

            Clear -> {
                synchronized(lockObj) {
                    cacheMap.keys.forEach { cacheMap[it] = null }
                }
                send()
                fetchLatest()
            }

            Reset -> {
                synchronized(lockObj) {
                    receiveCount = 0
                    fetchJob?.cancel()
                }
            }
        }
    }

    /**
     * Keeps each row of a wanted target unless an equal or newer one is kept; true when any row
     * was kept.
     */
    private fun update(rows: List<T>): Boolean = synchronized(lockObj) {
        var changed = false
        rows.forEach { row ->
            val id = targetOf(row)
            if (!cacheMap.containsKey(id)) return@forEach
            val old = cacheMap[id]
            if (old == null || row >= old) {
                cacheMap[id] = row
                changed = true
            }
        }
        changed
    }

    private fun send() {
        val output = synchronized(lockObj) { cacheMap.toMap() }
        producerScope.trySend(output)
    }

    private fun fetchLatest() {
        if (target.isEmpty()) {
            send()
            return
        }
        synchronized(lockObj) {
            fetchJob?.cancel()
            fetchJob = scope.launch {
                getTargetUseCase(
                    key = key,
                    keyNamePath = keyNamePath,
                    value = JSONArray(target).toString(),
                    processingSteps = emptyList(),
                    strategy = strategy
                ).onSuccess { rows ->
                    update(rows.filterIsInstance(typeKClass.java))
                    send()
                }.onFailure { throwable ->
                    onReceive(OnError(throwable))
                }
            }
        }
    }
}
