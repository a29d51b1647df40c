package com.privovio.data_additionalinformation.datasource

import android.content.Context
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.ProcessingStepConverter
import com.privovio.data_additionalinformation.model.storage.room.ValueConverter
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import kotlinx.coroutines.sync.Mutex

/**
 * otherSource has no default but follows defaulted parameters, so callers must pass it by name to
 * keep the default time and dispatcher providers.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider = TimeProviderImpl(),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    private val otherSource: AdditionalInformationDataSource
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    /**
     * The cache database comes from CacheDatabase.getInstance(context), so callers holding only a
     * Context need not build one.
     */
    constructor(
        additionalInformationConfigHelper: AdditionalInformationConfigHelper,
        context: Context,
        timeEventProvider: TimeEventProvider,
        timeProvider: TimeProvider = TimeProviderImpl(),
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
        otherSource: AdditionalInformationDataSource
    ) : this(
        additionalInformationConfigHelper = additionalInformationConfigHelper,
        cacheDatabase = CacheDatabase.getInstance(context),
        timeEventProvider = timeEventProvider,
        timeProvider = timeProvider,
        dispatcherProvider = dispatcherProvider,
        otherSource = otherSource
    )

    /**
     * Value converter
     */
    private val valueConverter by lazy {
        // Built on first use; Kotlin's default lazy is synchronized, so concurrent callers share
        // one instance.
        ValueConverter()
    }
    /**
     * Processing step converter
     */
    private val processingStepConverter by lazy {
        ProcessingStepConverter()
    }
    /**
     * Cache time calculator
     */
    private val cacheTimeCalculator by lazy {
        CacheTimeCalculator()
    }

    /**
     * One lock per query kind, so a slow request of one kind never blocks the others. A kotlinx
     * Mutex is not reentrant: locking it again while already holding it suspends forever.
     */
    private val allMutex = Mutex()
    private val targetMutex = Mutex()
    private val multipleMutex = Mutex()
    private val otherQueryMutex = Mutex()
    private val signalMutex = Mutex()
}
