// Stand-in for kotlinx-coroutines' Flow.broadcastIn (removed in coroutines 1.6): collects the flow in the scope into a BroadcastChannel.
@file:Suppress("DEPRECATION", "DEPRECATION_ERROR")
@file:OptIn(ObsoleteCoroutinesApi::class)

package kotlinx.coroutines.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.broadcast

fun <T> Flow<T>.broadcastIn(
    scope: CoroutineScope,
    start: CoroutineStart = CoroutineStart.LAZY
): BroadcastChannel<T> = scope.broadcast(Dispatchers.Unconfined, start = start) {
    collect { send(it) }
}
