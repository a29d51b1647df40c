/*
 * Adapts an upstream flow into a ChannelFlow that is collected either directly or through a
 * channel. The collect method skips the channel only when capacity is OPTIONAL_CHANNEL and the
 * merged context keeps the caller's dispatcher; otherwise it defers to ChannelFlow. Subclasses
 * supply flowCollect, which both the direct paths and collectTo call.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.JvmField
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements

internal abstract class ChannelFlowOperator<S, T>(@JvmField val flow: Flow<S>, context: CoroutineContext, capacity: Int) : ChannelFlow<T>(context, capacity) {
    protected abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override suspend fun collect(collector: FlowCollector<T>) {
        // Fast path: no channel is needed when the channel is optional
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext + context
            // Same resulting context: collect directly
            if (newContext == collectContext)
                return flowCollect(collector)
            // Same dispatcher: collect upstream in the new context without a channel
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Wraps the downstream collector so its emissions run in the caller's original
                // context while the upstream runs in newContext.
                val originalContextCollector = collector.withUndispatchedContextCollector(coroutineContext)
                return withContextUndispatched(
                    newContext,
                    countOrElement = threadContextElements(newContext),
                    block = { flowCollect(it) },
                    value = originalContextCollector
                )
            }
        }
        // Slow path: create the actual channel
        super.collect(collector)
    }

    /**
     * Used by the channel path: SendingCollector forwards each upstream value into the producer
     * scope.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) = flowCollect(SendingCollector(scope))

    override fun toString(): String = "$flow -> ${super.toString()}"
}
