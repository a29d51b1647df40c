/*
 * Room migration from schema 3 to 4 with no column changes; it deletes every row of both cache
 * tables, then checkpoints the log and compacts the file.
 */
package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class CacheMigrate3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.beginTransaction()
            database.execSQL("DELETE FROM `addition_caches`")
            database.execSQL("DELETE FROM `addition_cache_strategies`")
            database.setTransactionSuccessful()
        } finally {
            // The deletes commit only if setTransactionSuccessful ran, and otherwise roll back,
            // but the checkpoint still follows either way.
            database.endTransaction()
            //重新載入資料庫檔案
            database.query("PRAGMA wal_checkpoint(FULL)").close()

            if (!database.inTransaction()) {
                //執行 VACUUM 指令可以重整資料庫檔案，清理資料庫檔案中被刪除的資料
                database.execSQL("VACUUM")
            }
        }
    }
}
