package com.privovio.discussblock.model.event

import androidx.lifecycle.Observer

/**
 * An [Observer] of [Event]s that calls [onEventUnhandledContent] only for events not yet handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
