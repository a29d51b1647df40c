package com.privovio.chipkstockholder.model.stockholder

/**
 * 股權集中度設定
 *
 * @property big 大戶
 * @property small 散戶
 */
data class StockHolderRanking(
    val commKey: String,
    val commName: String,
    val big: StockHolderCount.Big,
    val small: StockHolderCount.Small
)
