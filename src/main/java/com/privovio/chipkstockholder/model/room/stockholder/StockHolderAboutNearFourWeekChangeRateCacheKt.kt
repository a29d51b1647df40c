/*
 * Holds the table name shared by the entity annotation and the DAO query.
 */
@file:JvmName("StockHolderAboutNearFourWeekChangeRateCacheKt")

package com.privovio.chipkstockholder.model.room.stockholder

const val APP_STOCK_HOLDER_ABOUT_NEAR_FOUR_WEEK_CHANGE_RATE_CACHE_TABLE_NAME =
	"app_stock_holder_about_near_four_week_change_rate_cache"
