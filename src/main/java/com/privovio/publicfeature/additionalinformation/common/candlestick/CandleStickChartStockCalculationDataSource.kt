/*
 * Builds a data source for candlestick calculation data by wiring its dependencies. otherSource
 * goes to ChartBaseDataSource. Calls to AdditionalInformationMultipleGetter are delegated to a
 * ChartBaseMultipleGetterImpl, which is backed by a MemoryCacheChartBaseManagerImpl built from the
 * given combiner.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.datasource.AdditionalInformationDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationMultipleGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationWebSocketDataSource
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.CacheTimeCalculator
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl

/**
 * The cache manager and the getter share the same dispatcherProvider. webSource is cast to
 * AdditionalInformationMultipleGetter during construction, so it must implement that interface, or
 * building this class throws ClassCastException.
 */
class CandleStickChartStockCalculationDataSource(
    configHelper: AdditionalInformationConfigHelper,
    webSocketDataSource: AdditionalInformationWebSocketDataSource,
    combiner: AdditionalInformationChartBaseCombiner,
    timeProvider: TimeProvider = TimeProviderImpl(),
    cacheTimeCalculator: CacheTimeCalculator = CacheTimeCalculator(),
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
    otherSource: AdditionalInformationDataSource,
    webSource: AdditionalInformationDataSource
) : ChartBaseDataSource(
    otherSource = otherSource
), AdditionalInformationMultipleGetter by ChartBaseMultipleGetterImpl(
    configHelper = configHelper,
    webSocketDataSource = webSocketDataSource,
    chartBaseManager = MemoryCacheChartBaseManagerImpl(
        combiner = combiner,
        timeProvider = timeProvider,
        cacheTimeCalculator = cacheTimeCalculator,
        dispatcherProvider = dispatcherProvider
    ),
    dispatcherProvider = dispatcherProvider,
    webSource = webSource as AdditionalInformationMultipleGetter
)
