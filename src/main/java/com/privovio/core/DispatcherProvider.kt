package com.privovio.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Gives the coroutine dispatchers a class runs on, so tests can hand in their own.
 */
interface DispatcherProvider {

    /** The main (UI) thread. */
    fun main(): CoroutineDispatcher

    /** Blocking work: network, disk, database. */
    fun io(): CoroutineDispatcher

    /** CPU-bound work: parsing, sorting, mapping. */
    fun compute(): CoroutineDispatcher
}

/**
 * The dispatchers the app runs on: [Dispatchers.Main], [Dispatchers.IO] and [Dispatchers.Default].
 */
object DefaultDispatcherProvider : DispatcherProvider {

    override fun main(): CoroutineDispatcher = Dispatchers.Main

    override fun io(): CoroutineDispatcher = Dispatchers.IO

    override fun compute(): CoroutineDispatcher = Dispatchers.Default
}
