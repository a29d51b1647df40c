package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.property.EtfPropertyCache

// map etc tse type and write cache
private suspend fun DtnoRepositoryImpl.mapAndInsertEtcProperties(
    stockProperties: List<PropertyRawData>,
    expiredTime: Long
): List<EtfPropertyCache> {
    // Only entries without commKey are dropped. A null commName is kept, and a non-integer
    // tseOrOtc becomes null.
    val etcPropertyCaches = stockProperties.mapNotNull { data ->
        data.commKey?.let { commKey ->
            EtfPropertyCache(
                commKey,
                data.commName,
                data.tseOrOtc?.toIntOrNull(),
                expiredTime
            )
        }
    }
    // Skips the DAO call when nothing mapped.
    if (etcPropertyCaches.isNotEmpty()) {
        cacheDatabase
            .etfPropertyCacheDao()
            .insert(*etcPropertyCaches.toTypedArray())
    }
    return etcPropertyCaches;
}
