package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.TimeProviderImpl
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTotalManager
import com.privovio.data_additionalinformation.model.storage.memory.MemoryCacheTotalManagerImpl

/**
 * 附加資訊的記憶體快取資料來源實作，組合[MemoryCacheTotalManagerImpl]與[AdditionalInformationDataSource]。
 *
 * 本類別將快取管理與資料來源委派整合在一起，實作所有[AdditionalInformationAllGetter]、
 * [AdditionalInformationPreviousAllGetter]、[AdditionalInformationTargetGetter]、
 * [AdditionalInformationPreviousTargetGetter]、[AdditionalInformationMultipleGetter]、
 * [AdditionalInformationPreviousMultipleGetter]、[AdditionalInformationOtherQueryGetter]、
 * [AdditionalInformationPreviousOtherQueryGetter]、[AdditionalInformationSignalGetter]、
 * [AdditionalInformationTargetFinder] 等介面。所有方法皆委派給對應的處理器。
 *
 * @param allGetter 全量查詢處理器，負責全量資料快取處理。
 * @param previousAllGetter 前次全量查詢處理器，負責前次全量資料快取處理。
 * @param targetGetter 目標查詢處理器，負責單一靶向快取處理。
 * @param previousTargetGetter 前次目標查詢處理器，負責前次單一靶向快取處理。
 * @param multipleGetter 多重查詢處理器，負責多重靶向快取處理。
 * @param previousMultipleGetter 前次多重查詢處理器，負責前次多重靶向快取處理。
 * @param otherQueryGetter 其他類型查詢處理器，負責其他查詢快取處理。
 * @param previousOtherQueryGetter 前次其他類型查詢處理器，負責前次其他查詢快取處理。
 * @param signalGetter 訊號查詢處理器，負責 WebSocket 訊號快取處理。
 * @param targetFinder 目標尋找工具，負責依據資訊屬性尋找目標代碼。
 */
class AdditionalInformationMemoryDataSourceImpl(
    allGetter: AdditionalInformationAllGetter,
    previousAllGetter: AdditionalInformationPreviousAllGetter,
    targetGetter: AdditionalInformationTargetGetter,
    previousTargetGetter: AdditionalInformationPreviousTargetGetter,
    multipleGetter: AdditionalInformationMultipleGetter,
    previousMultipleGetter: AdditionalInformationPreviousMultipleGetter,
    otherQueryGetter: AdditionalInformationOtherQueryGetter,
    previousOtherQueryGetter: AdditionalInformationPreviousOtherQueryGetter,
    signalGetter: AdditionalInformationSignalGetter,
    targetFinder: AdditionalInformationTargetFinder
) : AdditionalInformationDataSource,
    AdditionalInformationAllGetter by allGetter,
    AdditionalInformationPreviousAllGetter by previousAllGetter,
    AdditionalInformationTargetGetter by targetGetter,
    AdditionalInformationPreviousTargetGetter by previousTargetGetter,
    AdditionalInformationMultipleGetter by multipleGetter,
    AdditionalInformationPreviousMultipleGetter by previousMultipleGetter,
    AdditionalInformationOtherQueryGetter by otherQueryGetter,
    AdditionalInformationPreviousOtherQueryGetter by previousOtherQueryGetter,
    AdditionalInformationSignalGetter by signalGetter,
    AdditionalInformationTargetFinder by targetFinder {

    /**
     * 便捷建構子，自動建立所有內部 Getter 並接線。
     *
     * 各 Getter 共用同一個 [MemoryCacheTotalManager] 作為記憶體快取，
     * 並以 otherSource 作為後備資料來源。
     *
     * @param additionalInformationConfigHelper 附加資訊配置輔助工具，
     * 傳遞至 [AdditionalInformationTargetGetterImpl] 與 [AdditionalInformationPreviousTargetGetterImpl]。
     *
     * @param webSocketDataSource WebSocket 資料來源，傳遞至 [AdditionalInformationSignalGetterImpl]。
     *
     * @param dispatcherProvider 提供協程的 Dispatcher，傳遞至全部 Getter。
     *
     * @param timeProviderImpl 時間提供者，未提供 totalManager 時用於建立 [MemoryCacheTotalManagerImpl]。
     *
     * @param totalManager 記憶體快取管理者，注入各 Getter，使所有 Getter 共享同一快取。
     *
     * @param otherSource 其它資料來源，傳入各 Getter，並作為 [AdditionalInformationTargetFinder] 使用。
     */
    constructor(
        additionalInformationConfigHelper: AdditionalInformationConfigHelper,
        webSocketDataSource: AdditionalInformationWebSocketDataSource,
        dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider,
        timeProviderImpl: TimeProvider = TimeProviderImpl(),
        totalManager: MemoryCacheTotalManager = MemoryCacheTotalManagerImpl.getInstance(timeProviderImpl, dispatcherProvider),
        otherSource: AdditionalInformationDataSource
    ) : this(
        allGetter = AdditionalInformationAllGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerAll = totalManager,
            allGetter = otherSource
        ),
        previousAllGetter = AdditionalInformationPreviousAllGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerPreviousAll = totalManager,
            previousAllGetter = otherSource
        ),
        targetGetter = AdditionalInformationTargetGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerTarget = totalManager,
            additionalInformationConfigHelper = additionalInformationConfigHelper,
            targetGetter = otherSource
        ),
        previousTargetGetter = AdditionalInformationPreviousTargetGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerPreviousTarget = totalManager,
            additionalInformationConfigHelper = additionalInformationConfigHelper,
            previousTargetGetter = otherSource
        ),
        multipleGetter = AdditionalInformationMultipleGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerMultiple = totalManager,
            multipleGetter = otherSource
        ),
        previousMultipleGetter = AdditionalInformationPreviousMultipleGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerPreviousMultiple = totalManager,
            previousMultipleGetter = otherSource
        ),
        otherQueryGetter = AdditionalInformationOtherQueryGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerOtherQuery = totalManager,
            otherQueryGetter = otherSource
        ),
        previousOtherQueryGetter = AdditionalInformationPreviousOtherQueryGetterImpl(
            dispatcherProvider = dispatcherProvider,
            cacheManagerPreviousOtherQuery = totalManager,
            previousOtherQueryGetter = otherSource
        ),
        signalGetter = AdditionalInformationSignalGetterImpl(
            webSocketDataSource = webSocketDataSource,
            dispatcherProvider = dispatcherProvider,
            signalManager = totalManager,
            otherSource = otherSource
        ),
        targetFinder = otherSource
    )
}
