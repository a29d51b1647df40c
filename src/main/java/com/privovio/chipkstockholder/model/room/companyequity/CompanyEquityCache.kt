/*
 * Room entity caching one company's equity figure per commKey, with an expiry time checked by DAO
 * queries.
 */
package com.privovio.chipkstockholder.model.room.companyequity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = APP_COMPANY_EQUITY_CACHE_TABLE_NAME)
data class CompanyEquityCache(
    @PrimaryKey
    val commKey: String, // ex: 2338
    val commName: String, // ex: 光罩
    val equity: Int, // ex: 4439590
    val expiredTime: Long
)
