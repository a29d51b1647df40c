/*
 * Defines the Room row for one cached set of near-four-week change rates, keyed by commKey, with
 * six nullable rate columns and an expiry timestamp. Writes through the DAO replace any row with
 * the same commKey, and reads leave out rows whose expiredTime is below the caller's time.
 */
package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Columns use explicit snake_case names, and the DAO query names expired_time directly, so that
 * column name must stay in step with it.
 */
@Entity(tableName = APP_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHE_TABLE_NAME)
data class StockHolderAboutNearFourWeekChangeRateCache(
	@PrimaryKey
	@ColumnInfo(name = "comm_key")
	val commKey: String,
	@ColumnInfo(name = "comm_name")
	val commName: String?,
	@ColumnInfo(name = "near_four_week_hundred_depository_change_rate")
	val nearFourWeekHundredDepositoryChangeRate: Double?,
	@ColumnInfo(name = "near_four_week_two_hundred_depository_change_rate")
	val nearFourWeekTwoHundredDepositoryChangeRate: Double?,
	@ColumnInfo(name = "near_four_week_four_hundred_depository_change_rate")
	val nearFourWeekFourHundredDepositoryChangeRate: Double?,
	@ColumnInfo(name = "near_four_week_six_hundred_depository_change_rate")
	val nearFourWeekSixHundredDepositoryChangeRate: Double?,
	@ColumnInfo(name = "near_four_week_eight_hundred_depository_change_rate")
	val nearFourWeekEightHundredDepositoryChangeRate: Double?,
	@ColumnInfo(name = "near_four_week_thousand_depository_change_rate")
	val nearFourWeekThousandDepositoryChangeRate: Double?,
	@ColumnInfo(name = "expired_time")
	val expiredTime: Long
)
