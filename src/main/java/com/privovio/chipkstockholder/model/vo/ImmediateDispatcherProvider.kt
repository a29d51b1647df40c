package com.privovio.chipkstockholder.model.vo

import com.privovio.core.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The app's dispatchers, with the main one immediate: work already on the main thread runs at
 * once instead of being posted again.
 */
class ImmediateDispatcherProvider : DispatcherProvider {

    override fun main(): CoroutineDispatcher = Dispatchers.Main.immediate

    override fun io(): CoroutineDispatcher = Dispatchers.IO

    override fun compute(): CoroutineDispatcher = Dispatchers.Default
}
