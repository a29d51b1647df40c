/*
 * Room entity holding per-year financial figures for a stock, one row per comm_key and year,
 * cached until its expiry time.
 */
package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity

const val APP_DTNO_15444903_STOCK_INFORMATION_CACHE_TABLE_NAME = "app_dtno_15444903_stock_information_cache"

/**
 * The composite key lets one stock keep a row for each year; inserting the same stock and year
 * again through the REPLACE insert overwrites the earlier row.
 */
@Entity(tableName = APP_DTNO_15444903_STOCK_INFORMATION_CACHE_TABLE_NAME, primaryKeys = ["comm_key","year"])
data class Dtno15444903StockInformationCache(
    @ColumnInfo(name = "comm_key") val commKey: String,
    @ColumnInfo(name = "year") val year: String?,
    @ColumnInfo(name = "net_worth") val netWorth: Double?,
    @ColumnInfo(name = "roe") val roe: Double?,
    @ColumnInfo(name = "roa") val roa: Double?,
    @ColumnInfo(name = "gross_margin") val grossMargin: Double?,
    @ColumnInfo(name = "operating_rate") val operatingRate: Double?,
    @ColumnInfo(name = "net_interest_rate") val netInterestRate: Double?,
    @ColumnInfo(name = "total_net_profit") val netProfitAccumulationAfterTax: Long?,
    @ColumnInfo(name = "operating_income") val operatingIncomeAccumulation: Long?,
    @NonNull @ColumnInfo(name = "expired_time") val expiredTime: Long
)
