package com.privovio.cunstomgroup.model.search.room

/**
 * Names of the search history table and its columns.
 */
object SearchTable {
    const val TABLE_NAME = "searchHistory"
    const val COLUMN_COMM_KEY = "commKey"
    const val COLUMN_STOCK_NAME = "stock_name"
    const val COLUMN_LANGUAGE = "language"
    const val COLUMN_MARKET_TYPE = "market_type"
    const val COLUMN_GUID = "guid"
    const val COLUMN_TIME = "time"

    /** Most entries kept and shown per member, market types and language. */
    const val HISTORY_LIMIT = 50
}
