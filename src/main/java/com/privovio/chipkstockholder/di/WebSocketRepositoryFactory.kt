/*
 * Builds the additional-information repositories for stock calculations and stock commodities,
 * plus a use case that clears their data when a type expires. Both repositories use the WebSocket
 * and time-event data sources that the caller passes in. The calculation chain puts a private
 * real-time source in front of the web source, while the commodity chain stacks memory, persistent
 * and web sources. For clearing, the expiry listener does not use the repository it is given. It
 * resolves repositories from the global Koin context by the type qualifiers declared here, so
 * those definitions must exist under the same qualifiers when an invalidation arrives.
 */
package com.privovio.chipkstockholder.di

import android.content.Context
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.datasource.AdditionalInformationAllGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationAllGetterImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationMemoryDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationMultipleGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationMultipleGetterImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationOtherQueryGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationOtherQueryGetterImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPersistentDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousAllGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousMultipleGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousOtherQueryGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousTargetGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationSignalGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationSignalGetterImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetFinder
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetWithUpdateGetterImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTimeEventDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebDataSourceImpl
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.data_additionalinformation.repository.AdditionalInformationRepositoryImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.ClearAllUseCase
import com.privovio.domain_additionalinformation.usecase.ClearTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.OnTypeInvalidListener
import com.privovio.publicfeature.additionalinformation.stockcalculation.StockCalculation
import com.privovio.publicfeature.additionalinformation.stockcandlestick.StockCandlestick
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import kotlin.reflect.KClass
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.TypeQualifier

/**
 * Koin qualifier keyed on the StockCommodity class. The expiry listener below uses it to resolve
 * the repository it clears, so that repository must be registered under this exact qualifier, or
 * koin.get throws.
 */
internal val stockCommodityQualifier = TypeQualifier(StockCommodity::class)
/**
 * Qualifier keyed on the StockCalculation class. onInvalid uses it to resolve the repository whose
 * targets it clears.
 */
internal val stockCalculationQualifier = TypeQualifier(StockCalculation::class)
/**
 * Qualifier keyed on the StockCandlestick class. onInvalid has no branch for that class, so an
 * invalidation of it clears nothing here.
 */
internal val candlestickChartStockCommodityQualifier = TypeQualifier(StockCandlestick::class)

/**
 * Factory for creating the additional information repositories that use the WebSocket data source.
 */
object WebSocketRepositoryFactory {

    /**
     * Creates the repository for stock calculations.
     *
     * Target and signal queries go through the WebSocket data source; the other queries
     * fall back to the web data source.
     *
     * @param webSocketDataSource WebSocket data source for real-time communication
     * @param configHelper Configuration helper for additional information
     * @param additionalInformationRevisitWeb REST API service for the web data source
     * @param timeEventDataSource Time event data source
     * @return Repository instance for stock calculations
     */
    fun createStockCalculationRepository(
        webSocketDataSource: AdditionalInformationWebSocketDataSource,
        configHelper: AdditionalInformationConfigHelper,
        additionalInformationRevisitWeb: AdditionalInformationRevisitWeb,
        timeEventDataSource: AdditionalInformationTimeEventDataSource,
    ): AdditionalInformationRepository {
        // The WebSocket source goes both to the repository and into the real-time source, so both
        // act on one instance. Each call builds a fresh web source that sits directly behind the
        // real-time source. Unlike createStockCommodityRepository, this chain has no memory or
        // persistent layer.
        return AdditionalInformationRepositoryImpl(
            webSocketDataSource = webSocketDataSource,
            dataSource = AdditionalInformationRealTimeDataSourceImpl(
                configHelper = configHelper,
                webSocketDataSource = webSocketDataSource,
                otherSource = AdditionalInformationWebDataSourceImpl(
                    additionalInformationConfigHelper = configHelper,
                    additionalInformationRevisitWeb = additionalInformationRevisitWeb,
                ),
            ),
            timeEventDataSource = timeEventDataSource,
        )
    }

    /**
     * Creates the repository for stock commodities.
     *
     * Data is looked up in memory, then in persistent storage, then through the web data source.
     *
     * @param webSocketDataSource WebSocket data source
     * @param configHelper Configuration helper for additional information
     * @param additionalInformationRevisitWeb REST API service for the web data source
     * @param context Android context for persistent storage
     * @param timeEventProvider Time event provider for persistent storage
     * @param timeEventDataSource Time event data source
     * @return Repository instance for stock commodities
     */
    fun createStockCommodityRepository(
        webSocketDataSource: AdditionalInformationWebSocketDataSource,
        configHelper: AdditionalInformationConfigHelper,
        additionalInformationRevisitWeb: AdditionalInformationRevisitWeb,
        context: Context,
        timeEventProvider: TimeEventProvider,
        timeEventDataSource: AdditionalInformationTimeEventDataSource,
    ): AdditionalInformationRepository {
        // Built first so it can become the persistent source's fallback, which gives the lookup
        // order memory, then persistent, then web. Each call creates new instances of all three
        // layers, so repositories from separate calls share only the sources passed in.
        val webDataSource = AdditionalInformationWebDataSourceImpl(
            additionalInformationConfigHelper = configHelper,
            additionalInformationRevisitWeb = additionalInformationRevisitWeb,
        )
        // As in the calculation chain, the same WebSocket source is given both to the repository
        // and to the memory layer.
        return AdditionalInformationRepositoryImpl(
            webSocketDataSource = webSocketDataSource,
            dataSource = AdditionalInformationMemoryDataSourceImpl(
                additionalInformationConfigHelper = configHelper,
                webSocketDataSource = webSocketDataSource,
                otherSource = AdditionalInformationPersistentDataSourceImpl(
                    additionalInformationConfigHelper = configHelper,
                    context = context,
                    timeEventProvider = timeEventProvider,
                    otherSource = webDataSource,
                ),
            ),
            timeEventDataSource = timeEventDataSource,
        )
    }

    /**
     * Creates a DataSourceExpiredEventManageUseCase for managing data expiration events.
     *
     * When a type becomes invalid, its data is cleared from the repository registered
     * in Koin for that type.
     *
     * @param repository The repository to use for data operations
     * @return Configured expired event management use case
     */
    fun createDataSourceExpiredEventManageUseCase(
        repository: AdditionalInformationRepository,
    ): DataSourceExpiredEventManageUseCase {
        // The repository argument only feeds the use case itself. Clearing on invalidation goes
        // through the repositories the listener resolves from Koin, which need not be this
        // instance.
        return DataSourceExpiredEventManageUseCase(
            repository = repository,
            onTypeInvalidListener = object : OnTypeInvalidListener {
                // Looked up once, when this factory method builds the listener.
                // GlobalContext.get() throws if Koin has not been started, so this method must run
                // after Koin startup.
                private val koin = GlobalContext.get()

                // The two checks are independent ifs on exact class equality, so a subclass or any
                // other class matches neither and the call returns without clearing anything.
                // Example: onInvalid(StockCommodity::class) runs only the first branch, and
                // onInvalid(StockCandlestick::class) runs none.
                override suspend fun onInvalid(
                    kClass: KClass<*>,
                ) {
                    // Commodity data is wiped through ClearAllUseCase on the repository resolved
                    // by stockCommodityQualifier, using the InformationKey that informationKey()
                    // derives from the class. Both the use case and the repository lookup are made
                    // anew on each event.
                    if (kClass == StockCommodity::class) {
                        ClearAllUseCase(
                            repository = koin.get(
                                qualifier = stockCommodityQualifier,
                            )
                        ).invoke(key = kClass.informationKey())
                    }
                    // Calculation data goes through ClearTargetUseCase instead, on the repository
                    // under stockCalculationQualifier. In the repository built by
                    // createStockCalculationRepository, target data is what targetWithUpdateGetter
                    // serves.
                    if (kClass == StockCalculation::class) {
                        ClearTargetUseCase(
                            repository = koin.get(
                                qualifier = stockCalculationQualifier,
                            )
                        ).invoke(key = kClass.informationKey())
                    }
                }
            },
        )
    }

    /**
     * Data source that serves target and signal queries through the WebSocket data source,
     * and hands the other queries and all previous-data queries to [otherSource].
     */
    private class AdditionalInformationRealTimeDataSourceImpl(
        private val configHelper: AdditionalInformationConfigHelper,
        private val webSocketDataSource: AdditionalInformationWebSocketDataSource,
        private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
        private val otherSource: AdditionalInformationDataSource,
    ) : AdditionalInformationDataSource,
        AdditionalInformationAllGetter,
        AdditionalInformationTargetGetter,
        AdditionalInformationMultipleGetter,
        AdditionalInformationOtherQueryGetter,
        AdditionalInformationSignalGetter,
        AdditionalInformationPreviousAllGetter,
        AdditionalInformationPreviousTargetGetter,
        AdditionalInformationPreviousMultipleGetter,
        AdditionalInformationPreviousOtherQueryGetter,
        AdditionalInformationTargetFinder
    {
        // Wraps otherSource for full-list reads. getAll and onClearAll both use this one object,
        // so a clear reaches the wrapper that served the reads. Properties initialise after the
        // constructor parameters, so otherSource is already set here. The factory passes no
        // dispatcherProvider, so all five wrappers get DefaultDispatcherProvider.
        private val allGetter = AdditionalInformationAllGetterImpl(
            allGetter = otherSource,
            dispatcherProvider = dispatcherProvider,
        )
        // The only wrapper given both the WebSocket source and the config helper. Current target
        // reads go through it with otherSource as the getter behind it, and onClearTarget is
        // routed here too.
        private val targetWithUpdateGetter = AdditionalInformationTargetWithUpdateGetterImpl(
            webSocketDataSource = webSocketDataSource,
            targetGetter = otherSource,
            dispatcherProvider = dispatcherProvider,
            configHelper = configHelper,
        )
        // Multi-result reads and their clears go through this wrapper over otherSource.
        private val multipleGetter = AdditionalInformationMultipleGetterImpl(
            multipleGetter = otherSource,
            dispatcherProvider = dispatcherProvider,
        )
        // Other-query reads and their clears go through this wrapper over otherSource.
        private val otherQueryGetter = AdditionalInformationOtherQueryGetterImpl(
            otherQueryGetter = otherSource,
            dispatcherProvider = dispatcherProvider,
        )
        // Signal reads use the WebSocket source with otherSource behind it. getSignal and
        // onClearSignal both route here, keyed by a channel list rather than an InformationKey.
        private val signalGetter = AdditionalInformationSignalGetterImpl(
            webSocketDataSource = webSocketDataSource,
            otherSource = otherSource,
            dispatcherProvider = dispatcherProvider,
        )

        // Goes straight to otherSource, so none of the wrappers above take part in finding a
        // target.
        override fun findTarget(
            key: InformationKey,
            information: AdditionalInformation,
        ): String? {
            return otherSource.findTarget(key, information)
        }

        // Passes its arguments unchanged to allGetter, the same object that onClearAll clears.
        override suspend fun getAll(
            key: InformationKey,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return allGetter.getAll(key, processingSteps, strategy)
        }

        override suspend fun getMultiple(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // Arguments pass by position in the interface's order. keyNamePath and value differ in
            // type, so a swap would not compile.
            return multipleGetter.getMultiple(key, keyNamePath, value, processingSteps, strategy)
        }

        override suspend fun getOtherQuery(
            key: InformationKey,
            requestType: String,
            responseType: String,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // requestType, responseType and value are all Strings passed by position, so
            // reordering them here would still compile but send the wrong values.
            return otherQueryGetter.getOtherQuery(
                key,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy,
            )
        }

        override suspend fun getPreviousAll(
            key: InformationKey,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // Previous-data reads skip the wrappers and call otherSource directly, so this class's
            // dispatcherProvider plays no part in them. The other three getPrevious methods and
            // their clears take the same route.
            return otherSource.getPreviousAll(key, processingSteps, strategy)
        }

        override suspend fun getPreviousMultiple(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // Like getPreviousAll, this goes direct to otherSource, keeping the interface's
            // argument order.
            return otherSource.getPreviousMultiple(key, keyNamePath, value, processingSteps, strategy)
        }

        override suspend fun getPreviousOtherQuery(
            key: InformationKey,
            requestType: String,
            responseType: String,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // The three String arguments again go by position, so their order here must match
            // otherSource's signature.
            return otherSource.getPreviousOtherQuery(
                key,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy,
            )
        }

        override suspend fun getPreviousTarget(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // Previous target reads go to otherSource, not targetWithUpdateGetter, so only current
            // target reads take the WebSocket-aware path.
            return otherSource.getPreviousTarget(key, keyNamePath, value, processingSteps, strategy)
        }

        override suspend fun getSignal(
            channels: List<String>,
            strategy: CacheStrategy,
        ): Result<Map<String, List<Signal>>> {
            // Unlike the InformationKey-based reads, signals are requested by channel list and
            // come back as a map from channel to its signals.
            return signalGetter.getSignal(channels, strategy)
        }

        override suspend fun getTarget(
            key: InformationKey,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            // Current target reads are the one InformationKey-based read that involves the
            // WebSocket source, through targetWithUpdateGetter.
            return targetWithUpdateGetter.getTarget(key, keyNamePath, value, processingSteps, strategy)
        }

        override suspend fun onClearAll(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // Each clear goes to the object that serves the matching read, so that object's state
            // for the key is what gets cleared. Payloads are forwarded unchanged.
            allGetter.onClearAll(key, payloads)
        }

        override suspend fun onClearMultiple(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // Clears multi-result data in multipleGetter, the object behind getMultiple.
            multipleGetter.onClearMultiple(key, payloads)
        }

        override suspend fun onClearOtherQuery(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // Clears other-query data in otherQueryGetter, the object behind getOtherQuery.
            otherQueryGetter.onClearOtherQuery(key, payloads)
        }

        override suspend fun onClearPreviousAll(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // Previous-data clears go straight to otherSource, the same route the previous-data
            // reads take.
            otherSource.onClearPreviousAll(key, payloads)
        }

        override suspend fun onClearPreviousMultiple(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousMultiple(key, payloads)
        }

        override suspend fun onClearPreviousOtherQuery(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousOtherQuery(key, payloads)
        }

        override suspend fun onClearPreviousTarget(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // This is the last of the four previous-data clears, and all four bypass the wrappers.
            otherSource.onClearPreviousTarget(key, payloads)
        }

        override suspend fun onClearSignal(
            channels: List<String>,
            payloads: List<Any>,
        ) {
            // Cleared by channel list in signalGetter, the same object that getSignal uses.
            signalGetter.onClearSignal(channels, payloads)
        }

        override suspend fun onClearTarget(
            key: InformationKey,
            payloads: List<Any>,
        ) {
            // Target clears go to targetWithUpdateGetter, which also holds the WebSocket source,
            // rather than to otherSource.
            targetWithUpdateGetter.onClearTarget(key, payloads)
        }

        // Each KClass overload below has an InformationKey counterpart above that routes to the
        // same delegate. The signal methods have no KClass form. A change to one route must be
        // made in both forms, or callers on the old API get different behaviour. Here, both
        // findTarget forms go to otherSource.
        @Deprecated(
            message = "Use findTarget(key, information) instead.",
            replaceWith = ReplaceWith(
                "this.findTarget(key = typeKClass.informationKey(), information = information)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override fun findTarget(
            typeKClass: KClass<*>,
            information: AdditionalInformation,
        ): String? {
            return otherSource.findTarget(typeKClass, information)
        }

        // The old-API full-list read goes through allGetter, like getAll(key, ...).
        @Deprecated(
            message = "Use getAll(key, processingSteps, strategy) instead.",
            replaceWith = ReplaceWith(
                "this.getAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getAll(
            typeKClass: KClass<*>,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return allGetter.getAll(typeKClass, processingSteps, strategy)
        }

        // Goes through multipleGetter, the same as the key form.
        @Deprecated(
            message = "Use getMultiple(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.getMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getMultiple(
            typeKClass: KClass<*>,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return multipleGetter.getMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
        }

        // Goes through otherQueryGetter. The three String arguments again rely on positional
        // order.
        @Deprecated(
            message = "Use getOtherQuery(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.getOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getOtherQuery(
            typeKClass: KClass<*>,
            requestType: String,
            responseType: String,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return otherQueryGetter.getOtherQuery(
                typeKClass,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy,
            )
        }

        // Like the key forms, the old-API previous reads bypass the wrappers and go to
        // otherSource.
        @Deprecated(
            message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
            replaceWith = ReplaceWith(
                "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getPreviousAll(
            typeKClass: KClass<*>,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return otherSource.getPreviousAll(typeKClass, processingSteps, strategy)
        }

        // Direct to otherSource, matching getPreviousMultiple(key, ...).
        @Deprecated(
            message = "Use getPreviousMultiple(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getPreviousMultiple(
            typeKClass: KClass<*>,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return otherSource.getPreviousMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
        }

        // Direct to otherSource, with the String arguments in the same positional order as the key
        // form.
        @Deprecated(
            message = "Use getPreviousOtherQuery(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getPreviousOtherQuery(
            typeKClass: KClass<*>,
            requestType: String,
            responseType: String,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return otherSource.getPreviousOtherQuery(
                typeKClass,
                requestType,
                responseType,
                value,
                processingSteps,
                strategy,
            )
        }

        // Direct to otherSource, so old-API previous target reads also avoid the WebSocket-aware
        // path.
        @Deprecated(
            message = "Use getPreviousTarget(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getPreviousTarget(
            typeKClass: KClass<*>,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return otherSource.getPreviousTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
        }

        // The old-API current target read still goes through targetWithUpdateGetter, so it keeps
        // the WebSocket-aware path.
        @Deprecated(
            message = "Use getTarget(key ...) instead.",
            replaceWith = ReplaceWith(
                "this.getTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun getTarget(
            typeKClass: KClass<*>,
            keyNamePath: List<String>,
            value: String,
            processingSteps: List<ProcessingStep>,
            strategy: CacheStrategy,
        ): Result<List<AdditionalInformation>> {
            return targetWithUpdateGetter.getTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
        }

        // Old-API clears keep the same pairing as the key forms: each goes to the delegate that
        // serves its read.
        @Deprecated(
            message = "Use onClearAll(key, payloads) instead.",
            replaceWith = ReplaceWith(
                "this.onClearAll(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearAll(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            allGetter.onClearAll(typeKClass, payloads)
        }

        // Clears in multipleGetter, matching getMultiple(typeKClass, ...).
        @Deprecated(
            message = "Use onClearMultiple(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearMultiple(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearMultiple(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            multipleGetter.onClearMultiple(typeKClass, payloads)
        }

        // Clears in otherQueryGetter, matching getOtherQuery(typeKClass, ...).
        @Deprecated(
            message = "Use onClearOtherQuery(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearOtherQuery(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            otherQueryGetter.onClearOtherQuery(typeKClass, payloads)
        }

        // Old-API previous-data clears go straight to otherSource, like their reads.
        @Deprecated(
            message = "Use onClearPreviousAll(key, payloads) instead.",
            replaceWith = ReplaceWith(
                "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearPreviousAll(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousAll(typeKClass, payloads)
        }

        // Direct to otherSource, matching getPreviousMultiple(typeKClass, ...).
        @Deprecated(
            message = "Use onClearPreviousMultiple(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearPreviousMultiple(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousMultiple(typeKClass, payloads)
        }

        // Direct to otherSource, matching getPreviousOtherQuery(typeKClass, ...).
        @Deprecated(
            message = "Use onClearPreviousOtherQuery(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearPreviousOtherQuery(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousOtherQuery(typeKClass, payloads)
        }

        // Direct to otherSource, matching getPreviousTarget(typeKClass, ...).
        @Deprecated(
            message = "Use onClearPreviousTarget(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearPreviousTarget(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            otherSource.onClearPreviousTarget(typeKClass, payloads)
        }

        // The last old-API clear sends targets to targetWithUpdateGetter, matching
        // getTarget(typeKClass, ...).
        @Deprecated(
            message = "Use onClearTarget(key, ...) instead.",
            replaceWith = ReplaceWith(
                "this.onClearTarget(key = typeKClass.informationKey(), payloads = payloads)",
                "com.privovio.domain_additionalinformation.extension.informationKey",
            )
        )
        override suspend fun onClearTarget(
            typeKClass: KClass<*>,
            payloads: List<Any>,
        ) {
            targetWithUpdateGetter.onClearTarget(typeKClass, payloads)
        }
    }
}
