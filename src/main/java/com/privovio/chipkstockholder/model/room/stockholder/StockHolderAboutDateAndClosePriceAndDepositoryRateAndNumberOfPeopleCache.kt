/*
 * Room cache table of dated rows per comm key holding close price, depository rates and people
 * counts; the DAO reads rows only while nowTime is before expiredTime and deletes them afterwards.
 */
package com.privovio.chipkstockholder.model.room.stockholder

import androidx.room.Entity

/**
 * The DAO queries use this constant, so it must match the tableName string.
 */
internal const val APP_STOCK_HOLDER_ABOUT_DATE_AND_CLOSE_PRICE_AND_DEPOSITORY_RATE_AND_NUMBER_OF_PEOPLE_CACHE =
    "app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache"

/**
 * Composite key: a second insert with the same commKey and date replaces the earlier row.
 */
@Entity(
    tableName = "app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache",
    primaryKeys = ["commKey", "date"]
)
data class StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
    val commKey: String,
    val date: Long,
    val closePrice: Double,
    val belowTenDepositoryRate: Double,
    val belowThirtyDepositoryRate: Double,
    val belowFiftyDepositoryRate: Double,
    val belowHundredDepositoryRate: Double,
    val belowTwoHundredDepositoryRate: Double,
    val overTwoHundredDepositoryRate: Double,
    val overFourHundredDepositoryRate: Double,
    val overSixHundredDepositoryRate: Double,
    val overEightHundredDepositoryRate: Double,
    val overThousandDepositoryRate: Double,
    val overTwoHundredStockNumberOfPeople: Int,
    val overFourHundredStockNumberOfPeople: Int,
    val overSixHundredStockNumberOfPeople: Int,
    val overEightHundredStockNumberOfPeople: Int,
    val overThousandStockNumberOfPeople: Int,
    val expiredTime: Long
)
