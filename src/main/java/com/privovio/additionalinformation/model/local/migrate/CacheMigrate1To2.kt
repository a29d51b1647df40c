/*
 * Room migration from schema 1 to 2: in one transaction it adds a non-null expired_time_stamp
 * column to addition_caches and empties both cache tables, then checkpoints the log and compacts
 * the file.
 */
package com.privovio.additionalinformation.model.local.migrate

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class CacheMigrate1To2(private val currentTime: Long) : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.beginTransaction()
            // The column default is the constructor's time, so it is fixed when this object is
            // built rather than when the migration runs.
            database.execSQL(
                "ALTER TABLE addition_caches " +
                        "ADD expired_time_stamp INTERGER NOT NULL DEFAULT $currentTime"
            )
            database.execSQL("DELETE FROM `addition_caches`")
            database.execSQL("DELETE FROM `addition_cache_strategies`")
            database.setTransactionSuccessful()
        } finally {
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
