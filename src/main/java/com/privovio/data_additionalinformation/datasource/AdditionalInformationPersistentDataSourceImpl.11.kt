package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredMultiple
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheMultiple
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlin.math.min

internal class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider,
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    /**
     * 新增多筆資料的快取.
     */
    private suspend fun insertCacheMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        value: String,
        strategy: CacheStrategy,
        information: List<AdditionalInformation>,
    ): List<Long> =
        withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            val multiples = information.map {
                LocalCacheMultiple(
                    dataType = config.typeName,
                    version = config.version,
                    columnNames = config.columnNames,
                    keyNamePath = keyNamePath,
                    value = value,
                    processingSteps = processingSteps,
                    rawValue = config.parser.toOrigin(it)
                )
            }.toTypedArray()
            // Information with no target is dropped here, so the IDs can be fewer than the rows
            // written.
            val commodityIds = information.mapNotNull {
                config.targetFinder?.getTarget(it)
            }
            // When no target is found, null is stored rather than an empty JSON list.
            val commodityIdType =
                if (commodityIds.isEmpty()) {
                    null
                } else {
                    commodityIds.toJsonString()
                }
            val expiredTimes = commodityIds.mapNotNull {
                timeEventProvider.getCommodityValidTime(key, it).getOrNull()
            }
            // The expiry is the earliest valid time among the commodities. If no target was found,
            // or no commodity has a time event, it falls back to the strategy's expiry measured
            // from the current UTC time. For example, valid times 1000 and 800 give 800.
            val expectedTime = expiredTimes.minByOrNull {
                it.expiredTime
            }?.expiredTime
                ?: getCacheTimeCalculator().getExpiredTime(
                    timeProvider.utcTime(),
                    strategy
                ).timeInMillis
            val multiple = CacheExpiredMultiple(
                dataType = config.typeName,
                version = config.version,
                columnNames = config.columnNames,
                keyNamePath = keyNamePath,
                value = value,
                processingSteps = processingSteps,
                commodityKeyName = config.commodityTypeName,
                commodityIds = commodityIdType,
                expectedExpiredTime = expectedTime
            )
            // 寫入快取時不可被取消
            withContext(NonCancellable) {
                // The cached rows and their expiry record are saved together, and this result is
                // the return value.
                saveCacheMultiple(
                    multipleArray = multiples,
                    expiredMultiple = multiple
                )
            }
        }

    /**
     * 透過 local cache 取得上次相同 keyName path 的值
     */
    private suspend fun queryCacheMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
    ): Result<List<AdditionalInformation>> = withContext(dispatcherProvider.compute()) {
        // A failure in the config lookup, the query or the parse comes back as a failed Result and
        // is not thrown.
        runCatching {
            val config = additionalInformationConfigHelper.getConfigByKey(key)
            // The filter uses the same type, version, columns, key path, value and steps as
            // insertCacheMultiple, so only rows written for that exact request match.
            cacheDatabase.localCacheDao().queryMultiple(
                dataType = config.typeName,
                version = config.version,
                columnNames = config.columnNames.asCondition(),
                keyNamePath = keyNamePath.asCondition(),
                value = value,
                processingSteps = processingSteps.asKey()
            ).map {
                config.parser.parse(it.rawValue)
            }
        }
    }

    /**
     * 檢查其他 query 對應的快取是否已過期
     */
    private suspend fun isExpiredOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
    ): Boolean = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        val expectedExpiredTime = getExpiredTimeOtherQuery(
            config = config,
            requestType = requestType,
            responseType = responseType,
            processingSteps = processingSteps,
            value = value
        ) ?: return@withContext true
        // A stored expiry must exist; without one the cache counts as expired. A time event can
        // only make the expiry earlier, never later. For example, stored 5000, event 4000 and now
        // 4500 count as expired.
        val timeEvent = timeEventProvider.getCommodityValidTime(key).getOrNull()
        val expiredTime = timeEvent?.expiredTime ?: expectedExpiredTime
        // 取較早的過期時間
        val realExpiredTime = min(expiredTime, expectedExpiredTime)
        // The check is strict, so a cache whose expiry equals the current time still counts as
        // valid.
        return@withContext realExpiredTime < timeProvider.utcTime().timeInMillis
    }
}
