package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.TimeProvider
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.data_additionalinformation.model.storage.room.LocalCacheSignal
import com.privovio.data_additionalinformation.model.storage.room.CacheExpiredSignal
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val timeProvider: TimeProvider,
    private val dispatcherProvider: DispatcherProvider,
) : AdditionalInformationDataSource,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationTargetFinder {

    private suspend fun queryCacheOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>
    ): Result<List<AdditionalInformation>> {
        return withContext(dispatcherProvider.compute()) {
            // A failed config lookup, query or parse of any single row fails the whole result.
            runCatching {
                val config = additionalInformationConfigHelper.getConfigByKey(key)
                cacheDatabase.localCacheDao().queryOtherQuery(
                    config.version,
                    config.columnNames.asCondition(),
                    requestType,
                    responseType,
                    value,
                    processingSteps.asKey()
                ).map { query ->
                    config.parser.parse(query.rawValue)
                }
            }
        }
    }

    // True when the cached expiry time of any of the given channels has already passed.
    private suspend fun isExpiredSignal(channels: List<String>): Boolean {
        return withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
            val now = timeProvider.utcTime()
            // A channel with no expiry row never counts as expired, and an empty channel list
            // gives false. Failures here are thrown, not wrapped in a Result.
            cacheDatabase.cacheExpiredDao()
                .querySignal(config.version, channels)
                .any { expiredSignal ->
                    expiredSignal.expiredTime < now.timeInMillis
                }
        }
    }

    private suspend fun deleteSignal(channels: List<String>): Result<Int> {
        return withContext(dispatcherProvider.compute()) {
            runCatching {
                val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
                // Only rows of the current config version are deleted. The Result holds the
                // deleted row count.
                cacheDatabase.localCacheDao().deleteSignal(config.version, channels)
            }
        }
    }

    private suspend fun insertSignal(
        strategy: CacheStrategy,
        signalMap: Map<String, List<Signal>>
    ): List<Long> {
        return withContext(dispatcherProvider.compute()) {
            val config = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
            // All channels' signals are flattened into one array so they go in through a single
            // vararg insert. An empty map gives empty arrays.
            val signals = signalMap.map { (_, signals) ->
                signals.map { signal ->
                    LocalCacheSignal(
                        version = config.version,
                        channelId = signal.channelId,
                        signal = signal
                    )
                }
            }.flatten().toTypedArray()
            // A single expiry time, taken from the current UTC time and the strategy, is shared by
            // every channel in this batch.
            val expiredTime = cacheTimeCalculator.getExpiredTime(timeProvider.utcTime(), strategy)
            // One expiry row per map key, even when that key's list is empty. Signal rows take
            // their channel from each signal instead.
            val expiredSignals = signalMap.keys.map { channelId ->
                CacheExpiredSignal(config.version, channelId, expiredTime.timeInMillis)
            }.toTypedArray()
            // Both inserts run even if the caller is cancelled, so expiry rows are never left
            // without the signals they cover. Expiry rows are written before signal rows.
            withContext(NonCancellable) {
                cacheDatabase.cacheExpiredDao().insertSignal(*expiredSignals)
                cacheDatabase.localCacheDao().insertSignal(*signals)
            }
        }
    }
}
