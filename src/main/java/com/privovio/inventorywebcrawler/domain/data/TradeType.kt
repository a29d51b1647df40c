package com.privovio.inventorywebcrawler.domain.data

/**
 * 交易類別
 *
 * @property value [Commodity.tradeType] 的值
 */
enum class TradeType(val value: Int) {
    CASH(0),
    MARGIN_TRADING(1),
    SHORT_SELLING(2)
}
