package com.privovio.chat.model.event

import android.util.Log
import com.privovio.chat.model.variable.event.ChatEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat's analytics: each event is logged and handed to the hosts' [listeners] (the app's own
 * analytics registers there).
 */
object ChatEventLogger {
    private const val TAG = "ChatEvent"

    val listeners = CopyOnWriteArrayList<(ChatEvent) -> Unit>()

    fun onEvent(event: ChatEvent) {
        Log.d(TAG, "${event.action}/${event.label}")
        listeners.forEach { it(event) }
    }
}
