/*
 * Room entity holding one day of prices, moving averages, volume and foreign, investment trust and
 * dealer trade figures for a stock, plus an expiry time.
 */
package com.privovio.chipkstockholder.model.room.stocklegalperson

import androidx.room.Entity

/**
 * 法人買賣超快取的資料表格式
 */
@Entity(
    tableName = APP_STOCK_LEGAL_PERSON_TRADE_HISTORY_CACHE,
    primaryKeys = ["commKey", "date"]
)
/**
 * The key (commKey, date) allows one row per stock per date; the DAO compares expiredTime with the
 * caller's current time for both reads and deletion.
 */
data class StockLegalPersonTradeHistoryCache(
    val commKey: String,
    val date: Long,
    val closePrice: Double,
    val openPrice: Double,
    val highestPrice: Double,
    val lowestPrice: Double,
    val movingAverageFiveDay: Double,
    val movingAverageTwentyDay: Double,
    val movingAverageSixtyDay: Double,
    val foreignTrade: Long,
    val investmentTrustTrade: Long,
    val dealerTrade: Long,
    val priceChanged: Double,
    val totalVolume: Long,
    val expiredTime: Long
)
