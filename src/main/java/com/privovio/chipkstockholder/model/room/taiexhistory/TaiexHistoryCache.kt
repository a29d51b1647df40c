/*
 * Holds one cached TAIEX trading day per row, keyed by the day's timestamp in milliseconds. Each
 * row carries its own expiry time, so the DAO can return only rows whose expiredTime is later than
 * now and delete rows whose expiredTime is earlier.
 */
package com.privovio.chipkstockholder.model.room.taiexhistory

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Inserts use IGNORE, so the unique time_in_millis keeps one row per day: re-saving a cached day
 * leaves the old row in place and returns -1 for it.
 */
@Entity(
    tableName = APP_TAIEX_HISTORY_CACHE,
    indices = [Index(value = ["time_in_millis"], unique = true)]
)
/**
 * A row whose expiredTime equals the given nowTime is neither returned by queryAll nor removed by
 * deleteExpired.
 */
data class TaiexHistoryCache(
    /**
     * 加權指數的日期
     */
    @PrimaryKey
    @ColumnInfo(name = "time_in_millis")
    val timeInMillis: Long,

    /**
     * 收盤價
     */
    @ColumnInfo(name = "closePrice")
    val closePrice: Double,

    /**
     * 開盤價
     */
    @ColumnInfo(name = "openPrice")
    val openPrice: Double,

    /**
     * 最高價
     */
    @ColumnInfo(name = "highestPrice")
    val highestPrice: Double,

    /**
     * 最低價
     */
    @ColumnInfo(name = "lowestPrice")
    val lowestPrice: Double,

    /**
     * 漲跌
     */
    @ColumnInfo(name = "priceChange")
    val priceChange: Double,

    /**
     * 五日均線
     */
    @ColumnInfo(name = "movingAverageFiveDay")
    val movingAverageFiveDay: Double,

    /**
     * 20日均線
     */
    @ColumnInfo(name = "movingAverageTwentyDay")
    val movingAverageTwentyDay: Double,

    /**
     * 60日均線
     */
    @ColumnInfo(name = "movingAverageSixtyDay")
    val movingAverageSixtyDay: Double,

    /**
     * 總成交量 億元
     */
    @ColumnInfo(name = "totalVolumeInHundredMillion")
    val totalVolumeInHundredMillion: Double,

    /**
     * 三大法人淨買入 千元
     */
    @ColumnInfo(name = "legalPersonTradeInThousand")
    val legalPersonTradeInThousand: Long,

    /**
     * 快取到期時間
     */
    @ColumnInfo(name = "expiredTime")
    val expiredTime: Long
)
