package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.TargetFinder
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredTarget
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget
import com.privovio.data_additionalinformation.model.timeevent.TimeEventProvider
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.google.gson.JsonArray
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * 盤中/盤後資訊快取
 *
 * 快取: + 補充資訊
 *      + 補充資訊更新時間 (確保指定時間一定更新)
 *      + 各個商品的盤中時間 (判斷商品是否交易中)
 *
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeEventProvider: TimeEventProvider,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider
) :
    AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    private suspend fun insertCacheTargetWithTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
        information: List<AdditionalInformation>,
        targetFinder: TargetFinder
    ): List<Long> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        // One cache row per information item, in input order; the expiry rows below are built from
        // the same list in the same order.
        val localCacheTargets: Array<LocalCacheTarget> = information.map { info ->
            LocalCacheTarget(
                version = config.version,
                typeName = config.typeName,
                columnNames = config.columnNames,
                keyPath = keyNamePath,
                target = targetFinder.getTarget(info),
                processingStep = processingSteps,
                rawValue = config.parser.toOrigin(info),
            )
        }.toTypedArray()
        // getTarget is called again here and must give the same target as in the cache row, or a
        // value and its expiry will not line up.
        val cacheExpiredTargets: Array<CacheExpiredTarget> =
            information.map { info ->
                val target = targetFinder.getTarget(info)
                // A failed lookup is treated like a missing valid time, so the strategy-based
                // expiry below is used.
                val validTime = timeEventProvider
                    .getCommodityValidTime(key, target)
                    .getOrNull()
                // 沒有商品有效時間時改用快取策略計算過期時間
                val expireTime =
                    validTime?.expiredTime ?: cacheTimeCalculator.getExpiredTime(
                        timeProvider.utcTime(),
                        strategy
                    ).timeInMillis
                CacheExpiredTarget(
                    typeName = config.typeName,
                    version = config.version,
                    columnNames = config.columnNames,
                    columnKeyPath = keyNamePath,
                    column2Values = target,
                    processingSteps = processingSteps,
                    commodityTypeName = config.commodityTypeName,
                    queryingField = JsonArray().apply {
                        // The querying field holds a single-element JSON array, for example target
                        // A gives ["A"].
                        add(target)
                    }.toString(),
                    expiredTime = expireTime
                )
            }.toTypedArray()

        // 避免寫入途中被取消
        withContext(NonCancellable) {
            // Cached values and their expiry rows go through the same call, so both are written or
            // neither is left half done by a cancel.
            cacheDatabase.localCacheDao().insertCacheTargets(
                *localCacheTargets,
                targets = cacheExpiredTargets
            )
        }
    }

    /**
     * Rows match only on the current config's type name and version, so data cached under another
     * version is never returned.
     */
    private suspend fun queryCacheTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        cacheDatabase.localCacheDao()
            .queryTarget(
                informationTypeName = config.typeName,
                version = config.version,
                columnNames = asCondition(config.columnNames),
                keyPath = asCondition(keyNamePath),
                value = value,
                processingStep = asKey(processingSteps)
            )
            .map { localCacheTarget ->
                config.parser.parse(localCacheTarget.rawValue)
            }
    }

    /**
     * Same matching as the single-value query, but any of the given values may match; each row's
     * raw value is parsed back with the current config's parser.
     */
    private suspend fun queryCacheTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        values: List<String>,
        processingSteps: List<ProcessingStep>,
    ): List<AdditionalInformation> = withContext(dispatcherProvider.compute()) {
        val config = additionalInformationConfigHelper.getConfigByKey(key)
        cacheDatabase.localCacheDao()
            .queryTargets(
                informationTypeName = config.typeName,
                version = config.version,
                columnNames = asCondition(config.columnNames),
                keyPath = asCondition(keyNamePath),
                values = values,
                processingStep = asKey(processingSteps)
            )
            .map { localCacheTarget ->
                config.parser.parse(localCacheTarget.rawValue)
            }
    }

}
