package com.privovio.cunstomgroup.model.stockkeyanme

import com.privovio.cunstomgroup.model.setting.GroupType

/**
 * Names of the stocks of a market, by key. The app supplies it.
 */
interface KeyNameRepository {
    suspend fun getMap(source: GroupType): Result<Map<String, StockKeyName>>
}
