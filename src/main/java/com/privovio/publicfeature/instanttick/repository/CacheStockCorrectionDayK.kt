/*
 * Merges correction dayK records into the shared per-commKey cache off the caller's thread. It
 * copies the current map, folds each record into its entry and offers the copy through
 * cachedProcessor.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.internationalindexcorrectiondayk.InternationalIndexCorrectionDayK
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * A helper function that do caching international index correction dayK on the [cachedProcessor].
 *
 * @param stockCorrectionDayK input international index correction dayK data.
 */
internal inline fun InternationalIndexInstantTickRepositoryImpl.cacheStockCorrectionDayK(
    stockCorrectionDayK: List<InternationalIndexCorrectionDayK>
) {
    // An empty list launches no work and publishes nothing.
    if (stockCorrectionDayK.isNotEmpty()) {
        computeScope.launch {
            // Holding cacheMutex from read to offer keeps two concurrent batches from copying the
            // same snapshot and losing one batch's updates.
            cacheMutex.withLock {
                (cachedProcessor.value ?: emptyMap()).toMutableMap()
                    .also { cachedMap ->
                        stockCorrectionDayK.forEach { stockCorrectionDayK ->
                            val commKey = stockCorrectionDayK.commKey
                            // Records with the same commKey accumulate in order: for two records
                            // with key K, the first creates MediatorCacheData(K) and updates it,
                            // and the second updates that entry.
                            cachedMap[commKey] = cachedMap[commKey]?.update(stockCorrectionDayK)
                                ?: InternationalIndexInstantTickRepositoryImpl.MediatorCacheData(
                                    commKey
                                ).update(stockCorrectionDayK)
                        }
                        cachedProcessor.offer(
                            cachedMap.toMap()
                        )
                    }
            }
        }
    }
}
