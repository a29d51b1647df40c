/*
 * Table name shared by the PickStockCache entity and its DAO queries.
 */
package com.privovio.chipkstockholder.model.room.pickstock

const val APP_PICK_STOCK_TABLE_NAME = "app_pick_stock"
