/*
 * Rebuilds the table for version 3 the same way as the step from version 2: a new table with
 * language added to the primary key, a copy of every row with the literal 'TRADITIONAL_CHINESE' as
 * its language, then drop and rename.
 */
package com.privovio.cunstomgroup.model.search.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 3 keeps history per language too: rows of version 2 were Traditional Chinese searches.
 */
internal class SearchMigrate2To3 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `searchHistory_new` (`commKey` TEXT NOT NULL, `stock_name` TEXT NOT NULL, `language` TEXT NOT NULL, `market_type` INTEGER NOT NULL, `guid` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`commKey`, `guid`, `market_type`, `language`))")
        db.execSQL("INSERT INTO `searchHistory_new` (`commKey`, `stock_name`, `language`, `market_type`, `guid`, `time`) SELECT `commKey`, `stock_name`, 'TRADITIONAL_CHINESE', `market_type`, `guid`, `time` FROM `searchHistory`")
        db.execSQL("DROP TABLE `searchHistory`")
        db.execSQL("ALTER TABLE `searchHistory_new` RENAME TO `searchHistory`")
        // The index is created after the rename so that it sits on the final table, and version
        // 3's schema check requires it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `search_history` ON `searchHistory` (`commKey`, `guid`, `market_type`, `language`)")
    }
}
