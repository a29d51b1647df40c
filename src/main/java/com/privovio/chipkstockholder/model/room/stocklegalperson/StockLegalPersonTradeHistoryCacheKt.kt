/*
 * Defines the trade history cache table name used by the entity and DAO.
 */
@file:JvmName("StockLegalPersonTradeHistoryCacheKt")

package com.privovio.chipkstockholder.model.room.stocklegalperson

const val APP_STOCK_LEGAL_PERSON_TRADE_HISTORY_CACHE = "app_stock_legal_person_trade_history_cache"
