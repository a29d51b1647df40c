/*
 * Holds the ranking cache table name shared by the entity and DAO queries.
 */
@file:JvmName("StockHolderRankingCacheKt")

package com.privovio.chipkstockholder.model.room.stockholderrannking

const val APP_STOCK_HOLDER_RANKING_CACHE_TABLE_NAME = "app_stock_holder_ranking_cache"
