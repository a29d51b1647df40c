package com.privovio.discussblock.model.event

/**
 * A value sent through LiveData that is to be handled once.
 */
open class Event<out T>(private val value: T) {

    var hasBeenHandled: Boolean = false
        private set

    /**
     * Returns the value the first time, then null.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            value
        }
    }

    /**
     * Returns the value whether handled or not.
     */
    fun peekContent(): T = value
}
