/*
 * Room entity holding one cached row per commKey, with depository rates at six holding thresholds
 * and one-week change rates at the same six thresholds. The companion DAO writes whole rows,
 * replacing by key, and reads back only rows whose expiredTime is later than a caller-supplied
 * time.
 */
package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * commKey is the only primary key, so inserting a row with an existing key replaces the stored one
 * under the DAO's REPLACE strategy. Every rate column is nullable, but expiredTime is required
 * because reads filter on it.
 */
@Entity(tableName = APP_STOCK_HOLDER_ABOUT_DEPOSITORY_RATE_AND_NEAR_ONE_WEAK_CHANGE_RATE_CACHE_TABLE_NAME)
data class StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(
    @PrimaryKey
    @ColumnInfo(name = "commKey")
    val commKey: String,
    @ColumnInfo(name = "CommName")
    val commName: String?,
    @ColumnInfo(name = "over_hundred_depository_rate")
    val overHundredDepositoryRate: Double?,
    @ColumnInfo(name = "over_two_hundred_depository_rate")
    val overTwoHundredDepositoryRate: Double?,
    @ColumnInfo(name = "over_four_hundred_depository_rate")
    val overFourHundredDepositoryRate: Double?,
    @ColumnInfo(name = "over_six_hundred_depository_rate")
    val overSixHundredDepositoryRate: Double?,
    @ColumnInfo(name = "over_eight_hundred_depository_rate")
    val overEightHundredDepositoryRate: Double?,
    @ColumnInfo(name = "over_thousand_depository_rate")
    val overThousandDepositoryRate: Double?,
    @ColumnInfo(name = "one_week_over_hundred_persons_change_rate")
    val oneWeekOverHundredChangeRate: Double?,
    @ColumnInfo(name = "one_week_over_two_hundred_persons_change_rate")
    val oneWeekOverTwoHundredChangeRate: Double?,
    @ColumnInfo(name = "one_week_over_four_hundred_persons_change_rate")
    val oneWeekOverFourHundredChangeRate: Double?,
    @ColumnInfo(name = "one_week_over_six_hundred_persons_change_rate")
    val oneWeekOverSixHundredChangeRate: Double?,
    @ColumnInfo(name = "one_week_over_eight_hundred_persons_change_rate")
    val oneWeekOverEightHundredChangeRate: Double?,
    @ColumnInfo(name = "one_week_over_thousand_persons_change_rate")
    val oneWeekOverThousandChangeRate: Double?,
    @ColumnInfo(name = "expired_time")
    val expiredTime: Long,
)
