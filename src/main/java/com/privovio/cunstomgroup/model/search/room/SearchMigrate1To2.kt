/*
 * Moves search history from version 1 to 2 by rebuilding the table, since SQLite cannot change a
 * primary key in place: it creates searchHistory_new with market_type in the key, copies every
 * row, drops the old table and renames the new one to the name the DAO queries.
 */
package com.privovio.cunstomgroup.model.search.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 keeps history per market type: rows of version 1 get market type 0 (unknown).
 */
internal class SearchMigrate1To2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `searchHistory_new` (`commKey` TEXT NOT NULL, `stock_name` TEXT NOT NULL, `market_type` INTEGER NOT NULL, `guid` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`commKey`, `guid`, `market_type`))")
        db.execSQL("INSERT INTO `searchHistory_new` (`commKey`, `stock_name`, `market_type`, `guid`, `time`) SELECT `commKey`, `stock_name`, 0, `guid`, `time` FROM `searchHistory`")
        db.execSQL("DROP TABLE `searchHistory`")
        db.execSQL("ALTER TABLE `searchHistory_new` RENAME TO `searchHistory`")
    }
}
