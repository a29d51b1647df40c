/*
 * Kinds of security that a stock property can belong to.
 */
package com.privovio.publicfeature.stockproperty.usecase

enum class StockCategory {
    STOCK,
    STOCK_OTC,
    ETF,
    ETN
}
