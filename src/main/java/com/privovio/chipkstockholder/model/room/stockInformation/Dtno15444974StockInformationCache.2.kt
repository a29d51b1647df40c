package com.privovio.chipkstockholder.model.room.stockInformation

import androidx.room.Entity

internal const val APP_DTNO_15444974_STOCK_INFORMATION_CACHE_TABLE_NAME =
    "app_dtno_15444974_stock_information_cache"

/**
 * One row per stock per date. Writing an existing date replaces that row.
 */
@Entity(
    tableName = "app_dtno_15444974_stock_information_cache",
    primaryKeys = ["commKey", "date"]
)
/**
 * expiredTime is epoch milliseconds, compared against nowTime in the DAO.
 */
data class Dtno15444974StockInformationCache(
    val commKey: String,
    val date: Long,
    val financialEPS: Double?,
    val financialROE: Double?,
    val financialDebtRatio: Double?,
    val financialMonthlyRevenue: Double?,
    val financialMonthlyRevenueYoYRate: Double?,
    val financialMonthlyRevenueMoMRate: Double?,
    val financialQuarterlyRevenueYoYRate: Double?,
    val financialQuarterlyRevenueQoQRate: Double?,
    val overSixHundredPersonRatio: Double?,
    val overFourHundredPersonRatio: Double?,
    val overThousandPersonRatio: Double?,
    val securityMarketCapitalisation: Double?,
    val productCostRatio: Double?,
    val productDepartmentRatio: Double?,
    val recentlyBigIndustryClass: String?,
    val recentlyBigIndustryROE: Double?,
    val expiredTime: Long
)
