/*
 * Keeps lists of AdditionalInformation in memory, each under a composite CacheKey made of an
 * information key, a key-name path, a value, processing steps and a cache strategy, with one Long
 * per key held in a second map. Each key-based operation switches to the compute dispatcher and
 * hands the whole manager to a matching block function, which can reach the maps, the mutex and
 * the time helpers through their internal visibility. The deprecated KClass overloads only convert
 * the class and call the key-based forms. Clearing empties both maps together under the mutex.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import androidx.annotation.VisibleForTesting
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlin.ReplaceWith
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * All three collaborators have defaults, so production code can build this with no arguments while
 * tests pass fakes.
 */
class MemoryCacheMultipleManagerImpl constructor(
    @VisibleForTesting internal val timeProvider: TimeProvider = TimeProviderImpl(),
    @VisibleForTesting internal val cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : MemoryCacheMultipleManager {

    /**
     * Guards both maps, since mutableMapOf gives plain maps with no synchronisation of their own
     * and the work runs on the compute dispatcher.
     */
    @VisibleForTesting
    internal val multipleMutex = Mutex()

    /**
     * Two calls share an entry only when all five CacheKey fields are equal.
     */
    @VisibleForTesting
    internal val multipleMap = mutableMapOf<CacheKey, List<AdditionalInformation>>()

    /**
     * Holds one Long per CacheKey, separate from the stored lists; clearMultiple empties it
     * together with multipleMap.
     */
    @VisibleForTesting
    internal val multipleExpiredMap = mutableMapOf<CacheKey, Long>()

    /**
     * Like the other deprecated overloads below, this converts typeKClass with informationKey()
     * and forwards every other argument unchanged, so it behaves exactly like the key-based
     * version, dispatcher switch included. The InformationKey type of the named key argument makes
     * the call resolve to the other overload rather than back into this one.
     */
    @Deprecated(
        message = "Use deleteMultiple(key, ...) instead.",
        replaceWith = ReplaceWith("this.deleteMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun deleteMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        deleteMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use insertMultiple(key, ...) instead.",
        replaceWith = ReplaceWith("this.insertMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun insertMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        insertMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            informationList = informationList
        )
    }

    @Deprecated(
        message = "Use isExpiredMultiple(key, ...) instead.",
        replaceWith = ReplaceWith("this.isExpiredMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun isExpiredMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean {
        return isExpiredMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    @Deprecated(
        message = "Use queryMultiple(key, ...) instead.",
        replaceWith = ReplaceWith("this.queryMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)", "com.privovio.domain_additionalinformation.extension.informationKey")
    )
    override suspend fun queryMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> {
        return queryMultiple(
            key = typeKClass.informationKey(),
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy
        )
    }

    /**
     * Suspends the caller while the block runs on the compute dispatcher and returns its Boolean.
     * The qualified this@MemoryCacheMultipleManagerImpl is required because a plain this inside
     * withContext would be the CoroutineScope.
     */
    override suspend fun isExpiredMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Boolean = withContext(dispatcherProvider.compute()) {
        isExpiredMultipleBlock(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            manager = this@MemoryCacheMultipleManagerImpl
        )
    }

    /**
     * The withContext result is discarded, so the caller just resumes once the insert block
     * finishes; an exception thrown inside propagates to the caller.
     */
    override suspend fun insertMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        informationList: List<AdditionalInformation>
    ) {
        withContext(dispatcherProvider.compute()) {
            insertMultipleBlock(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                manager = this@MemoryCacheMultipleManagerImpl,
                informationList = informationList
            )
        }
    }

    override suspend fun deleteMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ) {
        withContext(dispatcherProvider.compute()) {
            deleteMultipleBlock(
                key = key,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                strategy = strategy,
                manager = this@MemoryCacheMultipleManagerImpl
            )
        }
    }

    /**
     * The returned list is exactly what queryMultipleBlock yields; no lookup happens in this
     * method itself.
     */
    override suspend fun queryMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        queryMultipleBlock(
            key = key,
            keyNamePath = keyNamePath,
            value = value,
            processingSteps = processingSteps,
            strategy = strategy,
            manager = this@MemoryCacheMultipleManagerImpl
        )
    }

    /**
     * Both maps are emptied inside a single withLock, so code that also holds multipleMutex never
     * sees one cleared and the other still filled.
     */
    override suspend fun clearMultiple(payloads: List<Any?>) {
        multipleMutex.withLock {
            multipleExpiredMap.clear()
            multipleMap.clear()
        }
    }


    /**
     * Equality and hashCode come from all five properties, and lists compare element by element in
     * order. So two calls with the same key, value and strategy but processingSteps [A] versus [A,
     * B] produce different CacheKeys and separate entries.
     */
    @VisibleForTesting
    internal data class CacheKey(
        val key: InformationKey,
        val keyNamePath: List<String>,
        val value: String,
        val processingSteps: List<ProcessingStep>,
        val strategy: CacheStrategy
    )
}
