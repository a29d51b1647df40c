package com.privovio.inventorywebcrawler.data.datasource.data.sinopac

/**
 * 永豐金證券 一筆庫存
 *
 * @property id 股票代號
 * @property tradeType 交易類別
 * @property avgCostPrice 平均成本價
 * @property amount 股數
 * @property tradeTotalCost 總成本 (含手續費)
 * @property fee 手續費
 */
data class SinoPacCommodity(
    val id: String,
    val tradeType: SinoPacTradeType,
    val avgCostPrice: Double,
    val amount: Long,
    val tradeTotalCost: Double,
    val fee: Double
)
