/*
 * Puts the nine memory cache managers behind one object. Each manager interface that
 * MemoryCacheTotalManagerImpl implements forwards its calls, through Kotlin class delegation, to
 * the manager built for it. The private constructor leaves getInstance as the only way to obtain
 * one. create gives all nine managers the same TimeProvider, CacheTimeCalculator and
 * DispatcherProvider, so every cache takes its expiry times from one clock and one calculator.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl

/**
 * The memory cache of every query kind, one manager per kind.
 */
class MemoryCacheTotalManagerImpl private constructor(
    allManager: MemoryCacheAllManager,
    targetManager: MemoryCacheTargetManager,
    multipleManager: MemoryCacheMultipleManager,
    otherQueryManager: MemoryCacheOtherQueryManager,
    signalManager: MemoryCacheSignalManager,
    previousAllManager: MemoryCachePreviousAllManager,
    previousTargetManager: MemoryCachePreviousTargetManager,
    previousMultipleManager: MemoryCachePreviousMultipleManager,
    previousOtherQueryManager: MemoryCachePreviousOtherQueryManager
) : MemoryCacheTotalManager,
    MemoryCacheAllManager by allManager,
    MemoryCacheTargetManager by targetManager,
    MemoryCacheMultipleManager by multipleManager,
    MemoryCacheOtherQueryManager by otherQueryManager,
    MemoryCacheSignalManager by signalManager,
    MemoryCachePreviousAllManager by previousAllManager,
    MemoryCachePreviousTargetManager by previousTargetManager,
    MemoryCachePreviousMultipleManager by previousMultipleManager,
    MemoryCachePreviousOtherQueryManager by previousOtherQueryManager {

    companion object {
        /**
         * Volatile, so a thread that reads instance outside the lock sees a fully built object
         * once another thread has stored it.
         */
        @Volatile
        private var instance: MemoryCacheTotalManagerImpl? = null

        /**
         * The one memory cache of the process (built on first use with [timeProvider]).
         */
        fun getInstance(
            timeProvider: TimeProvider = TimeProviderImpl(),
            dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
        ): MemoryCacheTotalManagerImpl {
            // Double-checked: once instance is set, the fast path skips the lock. The second check
            // inside the lock stops two threads that both saw null from building two caches. Only
            // the first call's timeProvider and dispatcherProvider are used; later calls get the
            // existing object whatever they pass.
            return instance ?: synchronized(this) {
                // The new object is stored before the lock is released, so the next caller takes
                // the fast path.
                instance ?: create(timeProvider, dispatcherProvider).also { instance = it }
            }
        }

        private fun create(
            timeProvider: TimeProvider,
            dispatcherProvider: DispatcherProvider
        ): MemoryCacheTotalManagerImpl {
            // One calculator instance is handed to all nine managers below.
            val calculator = CacheTimeCalculator()
            return MemoryCacheTotalManagerImpl(
                allManager = MemoryCacheAllManagerImpl(timeProvider, calculator, dispatcherProvider),
                targetManager = MemoryCacheTargetManagerImpl(timeProvider, calculator, dispatcherProvider),
                multipleManager = MemoryCacheMultipleManagerImpl(timeProvider, calculator, dispatcherProvider),
                otherQueryManager = MemoryCacheOtherQueryManagerImpl(timeProvider, calculator, dispatcherProvider),
                signalManager = MemoryCacheSignalManagerImpl(timeProvider, calculator, dispatcherProvider),
                previousAllManager = MemoryCachePreviousAllManagerImpl(timeProvider, calculator, dispatcherProvider),
                previousTargetManager = MemoryCachePreviousTargetManagerImpl(timeProvider, calculator, dispatcherProvider),
                previousMultipleManager = MemoryCachePreviousMultipleManagerImpl(timeProvider, calculator, dispatcherProvider),
                previousOtherQueryManager = MemoryCachePreviousOtherQueryManagerImpl(timeProvider, calculator, dispatcherProvider)
            )
        }
    }
}
