/*
 * Room entity holding per-year valuation and classification figures for a stock, keyed by comm_key
 * and year and cached until its expiry time.
 */
package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because the constant is internal, the table name is visible only inside this module.
 */
internal const val APP_DTNO_15444974_STOCK_INFORMATION_CACHE_TABLE_NAME =
    "app_dtno_15444974_stock_information_cache"

/**
 * As with the other per-year cache, a repeated stock and year pair identifies the same row.
 */
@Entity(tableName = APP_DTNO_15444974_STOCK_INFORMATION_CACHE_TABLE_NAME, primaryKeys = ["comm_key","year"])
data class Dtno15444974StockInformationCache(
    @ColumnInfo(name = "comm_key") val commKey: String,
    @ColumnInfo(name = "year") val year: String?,
    @ColumnInfo(name = "industry_classification") val industryClassification: String?,
    @ColumnInfo(name = "tse_or_etc") val tseOrEtc: Int?,
    @ColumnInfo(name = "equity") val equity: Double?,
    @ColumnInfo(name = "eps") val eps: Double?,
    @ColumnInfo(name = "p_divide_e_ratio") val pDivideERatio: Double?,
    @ColumnInfo(name = "net_worth_ratio") val netWorthRatio: Double?,
    @ColumnInfo(name = "yield_rate") val yieldRate: Double?,
    @NonNull @ColumnInfo(name = "expired_time") val expiredTime: Long
)
