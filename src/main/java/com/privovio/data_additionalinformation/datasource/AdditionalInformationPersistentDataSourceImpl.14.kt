package com.privovio.data_additionalinformation.datasource

import com.privovio.core.DispatcherProvider
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.storage.room.CacheDatabase
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.extension.informationKey
import kotlinx.coroutines.withContext

/**
 * Serves signals from the Room cache, and hands every clear request on to otherSource once the
 * local tables are handled.
 */
class AdditionalInformationPersistentDataSourceImpl(
    private val additionalInformationConfigHelper: AdditionalInformationConfigHelper,
    private val cacheDatabase: CacheDatabase,
    private val dispatcherProvider: DispatcherProvider,
    private val otherSource: AdditionalInformationDataSource,
) : AdditionalInformationDataSource,
    AdditionalInformationTargetFinder,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter {
    /**
     * Reads the cached signals of the configured version and groups them by channel.
     */
    private suspend fun queryCacheSignal(channels: List<String>): Result<Map<String, List<Signal>>> =
        withContext(dispatcherProvider.compute()) {
            // A failure in the config lookup or the query comes back as a failed Result instead of
            // being thrown.
            runCatching {
                // Only rows stored under the current Signal config version are read. Rows from
                // other versions are ignored.
                val adConfig = additionalInformationConfigHelper.getConfigByKey(Signal::class.informationKey())
                // A channel with no cached rows has no key in the returned map, rather than an
                // empty list.
                cacheDatabase.localCacheDao()
                    .querySignal(
                        version = adConfig.version,
                        channels = channels
                    )
                    .groupBy { it.channel }
                    .mapValues { channelData -> channelData.value.map { value -> value.signal } }
            }
        }

    override suspend fun onClearAll(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads)) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            // Converted once, so both tables are matched on the same column-names string.
            val columnNames = getValueConverter().parseToString(adConfig.columnNames)
            // Expiry records and cached rows are removed with the same type, version and column
            // names, so neither table keeps entries the other has dropped.
            cacheDatabase.cacheExpiredDao()
                .deleteAll(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteAll(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
        }
        // otherSource is told to clear even when isNeedToClear rejects the payloads, so the clear
        // always reaches the next source.
        otherSource.onClearAll(key, payloads)
    }

    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads)) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            val columnNames = getValueConverter().parseToString(adConfig.columnNames)
            cacheDatabase.cacheExpiredDao()
                .deleteTarget(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteTarget(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
        }
        // Forwarded whether or not local rows were removed.
        otherSource.onClearTarget(key, payloads)
    }

    override suspend fun onClearMultiple(key: InformationKey, payloads: List<Any>) {
        if (isNeedToClear(payloads)) {
            val adConfig = additionalInformationConfigHelper.getConfigByKey(key)
            val columnNames = getValueConverter().parseToString(adConfig.columnNames)
            cacheDatabase.cacheExpiredDao()
                .deleteMultiple(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
            cacheDatabase.localCacheDao()
                .deleteMultiple(
                    type = adConfig.typeName,
                    version = adConfig.version,
                    columnNames = columnNames
                )
        }
        // Forwarded whether or not local rows were removed.
        otherSource.onClearMultiple(key, payloads)
    }

}
