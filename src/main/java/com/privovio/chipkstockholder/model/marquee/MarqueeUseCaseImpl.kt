/*
 * Builds a rotating market marquee: type values sent into a broadcast channel are shared through
 * one conflated flow that begins with initType, and each type is switched to that type's real-time
 * market flow. Collecting getMarketMarqueeFlow starts the loop that sends types into the channel,
 * stops it when collection ends, and fills each item's beforeType from the item before it. The
 * shared jobs all run in one scope, which release cancels.
 */
package com.privovio.chipkstockholder.model.marquee

import com.privovio.chipkstockholder.model.market.MarketUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.broadcastIn
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * The type flow and market flow are built lazily, on first use.
 */
class MarqueeUseCaseImpl(
    private val marketUseCase: MarketUseCase,
    private val initType: MarketMarqueeType = MarketMarqueeType.TWA00,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : MarqueeUseCase {

    /**
     * With SupervisorJob, a failing child such as a repeat loop does not cancel the scope or the
     * shared type broadcast.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Set only by setRepeatMarquee, which cancels the previous job first, so at most one send loop
     * started here is left running.
     */
    private var repeatJob: Job? = null

    private object MarqueeChannelFactory : () -> BroadcastChannel<MarketMarqueeType> {
        override fun invoke(): BroadcastChannel<MarketMarqueeType> {
            return BroadcastChannel(Channel.BUFFERED)
        }
    }

    private val marqueeTypeChannel: BroadcastChannel<MarketMarqueeType> by lazy(MarqueeChannelFactory)

    /**
     * The broadcast is started once in scope, so every collector shares one upstream; conflate
     * keeps only the newest type for a slow collector.
     */
    private val marqueeTypeFlowHolder by lazy {
        marqueeTypeChannel
            .asFlow()
            .onStart {
                emit(initType)
            }
            .conflate()
            .broadcastIn(scope)
            .asFlow()
    }

    private val marketMarqueeFlowHolder by lazy {
        // transformLatest cancels the previous type's market flow as soon as a new type arrives.
        marqueeTypeFlow.transformLatest { type ->
            emitAll(
                marketUseCase.getMarketRealTimeFlow(type).map {
                    when (type) {
                        MarketMarqueeType.TXF1, MarketMarqueeType.TWA00 -> MarketMarquee(
                            beforeType = null,
                            type = type,
                            change = it.change,
                            value = it.value
                        )
                    }
                }
            )
        }.flowOn(dispatcher)
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    val marqueeTypeFlow: Flow<MarketMarqueeType>
        get() = marqueeTypeFlowHolder

    private fun setRepeatMarquee(type: MarketMarqueeType, duration: Long) {
        repeatJob?.cancel()
        repeatJob = scope.launch {
            repeatSend(
                duration = duration,
                value = type
            ) { marqueeType ->
                marqueeTypeChannel.send(marqueeType)
            }
        }
    }

    @ExperimentalCoroutinesApi
    @FlowPreview
    override fun getMarketMarqueeFlow(duration: Long): Flow<MarketMarquee> {
        val initialValue = MarketMarquee(
            beforeType = null,
            type = initType,
            change = null,
            value = null
        )
        return flow {
            var collectionJob: Job? = null
            emitAll(
                marketMarqueeFlowHolder
                    .onStart {
                        // Each collection restarts the type rotation from initType; onCompletion stops it.
                        setRepeatMarquee(initType, duration)
                        // Keeps this collection's own job, so onCompletion cancels that job even
                        // if repeatJob has since been replaced.
                        collectionJob = repeatJob
                    }
                    .onCompletion {
                        collectionJob?.cancel()
                    }
            )
        }
            .scan(initialValue) { before, market ->
                market.copy(
                    beforeType = before.type
                )
            }
            .flowOn(dispatcher)
    }

    override fun release() {
        // After this, launch and broadcastIn in this scope no longer run.
        scope.cancel()
    }

}
