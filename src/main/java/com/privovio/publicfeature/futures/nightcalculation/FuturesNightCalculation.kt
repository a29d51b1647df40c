package com.privovio.publicfeature.futures.nightcalculation

/**
 * 回傳資料
 * @param commodityId 商品ID
 * @param index 此時間代表著最後一筆定盤價的index
 * @param openPrice 平均撮合開盤價
 * @param highPrice 此時間代表著最後一筆定盤價的index的最高價
 * @param lowPrice 此時間代表著最後一筆定盤價的index的最低價
 * @param closePrice 此時間代表著最後一筆定盤價的index對應的定盤價
 * @param priceChanged 此時間代表著最後一筆定盤價的index對應的漲跌
 * @param quoteChanged 此時間代表著最後一筆定盤價的index對應的漲跌幅
 * @param averagePrice 此時間代表著最後一筆定盤價的index後面所有定盤價的平均
 * @param minuteAveragePrice 此時間代表著最後一筆定盤價的index最近五分鐘所有定盤價的平均（0919-0924）
 * @param volume 此時間代表著最後一筆定盤價的index的成交量
 * @param totalVolume 此時間代表著最後一筆定盤價的index的累積成交量
 * @param accTotalPrice 此時間代表著最後一筆定盤價的index的累積量價
 * @param timeMillis 此時間代表著最後一筆定盤價的時間點
 */
data class FuturesNightCalculation(
    val commodityId: String,
    val index: Int,
    val openPrice: Double,
    val highPrice: Double,
    val lowPrice: Double,
    val closePrice: Double,
    val priceChanged: Double,
    val quoteChanged: Double,
    val averagePrice: Double,
    val minuteAveragePrice: Double,
    val volume: Long,
    val totalVolume: Long,
    val accTotalPrice: Long,
    val timeMillis: Long
)
