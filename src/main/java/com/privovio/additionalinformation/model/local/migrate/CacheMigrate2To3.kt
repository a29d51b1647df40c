/*
 * Room migration from schema 2 to 3: adds a non-null comparison column with default 0 to
 * addition_caches and clears both cache tables in one transaction, then checkpoints the log and
 * runs VACUUM.
 */
package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class CacheMigrate2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.beginTransaction()
            database.execSQL(
                "ALTER TABLE addition_caches " +
                        "ADD comparison INTERGER NOT NULL DEFAULT 0"
            )
            database.execSQL("DELETE FROM `addition_caches`")
            database.execSQL("DELETE FROM `addition_cache_strategies`")
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            //重新載入資料庫檔案
            database.query("PRAGMA wal_checkpoint(FULL)").close()

            // SQLite cannot VACUUM inside an open transaction, so it is skipped while an outer one
            // remains.
            if (!database.inTransaction()) {
                //執行 VACUUM 指令可以重整資料庫檔案，清理資料庫檔案中被刪除的資料
                database.execSQL("VACUUM")
            }
        }
    }
}
