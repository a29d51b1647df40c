/*
 * Defines the Room row for one search-history entry, the only entity of SearchHistoryDataBase,
 * whose open callback trims rows by guid, market type, language and time.
 */
package com.privovio.cunstomgroup.model.search.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import java.util.Calendar
import java.util.Locale

/**
 * The table is storing the searching token history
 */
@Entity(
    tableName = SearchTable.TABLE_NAME,
    primaryKeys = [
        SearchTable.COLUMN_COMM_KEY,
        SearchTable.COLUMN_GUID,
        SearchTable.COLUMN_MARKET_TYPE,
        SearchTable.COLUMN_LANGUAGE
    ],
    indices = [Index(
        value = ["commKey", "guid", "market_type", "language"],
        name = "search_history",
        unique = true
    )]
)
/**
 * The key spans commKey, guid, market type and language, so one stock searched in another language
 * or market is a separate row; time defaults to creation in epoch milliseconds.
 */
data class HistoryEntry(
    @ColumnInfo(name = SearchTable.COLUMN_COMM_KEY)
    val commKey: String,
    @ColumnInfo(name = SearchTable.COLUMN_STOCK_NAME)
    val stockName: String,
    @ColumnInfo(name = SearchTable.COLUMN_LANGUAGE)
    val language: String,
    @ColumnInfo(name = SearchTable.COLUMN_MARKET_TYPE)
    val marketType: Int,
    @ColumnInfo(name = SearchTable.COLUMN_GUID)
    val guid: String,
    @ColumnInfo(name = SearchTable.COLUMN_TIME)
    val time: Long = Calendar.getInstance(Locale.TAIWAN).timeInMillis
)
