/*
 * Builds the Room database holding HistoryEntry rows and prunes the current member's history each
 * time it opens. create sets two migrations and falls back to destructive migration when no path
 * reaches version 3. The open callback runs a single DELETE inside a transaction.
 */
package com.privovio.cunstomgroup.model.search.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * Search history database
 *
 */
@Database(
    entities = [HistoryEntry::class],
    version = 3,
    exportSchema = false
)
internal abstract class SearchHistoryDataBase : RoomDatabase() {
    abstract fun searchDao(): SearchDao

    companion object {
        private const val DB_NAME = "search_history_database"
        fun create(
            context: Context,
            setting: Setting,
            customGroupSetting: CustomGroupSetting
        ): SearchHistoryDataBase {
            return Room.databaseBuilder(context, SearchHistoryDataBase::class.java, DB_NAME)
                .addCallback(OpenCallback(setting, customGroupSetting))
                .addMigrations(SearchMigrate1To2(), SearchMigrate2To3())
                .fallbackToDestructiveMigration()
                .build()
        }
    }

    class OpenCallback(
        private val setting: Setting,
        private val customGroupSetting: CustomGroupSetting
    ) : Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            db.beginTransaction()
            // One bind placeholder per market type
            val queryString = customGroupSetting.marketTypes.joinToString(", ") {
                "?"
            }
            // Deletes this guid's rows whose commKey is not among the 50 newest commKeys for this
            // guid, the configured market types and language, so rows of other markets or
            // languages are removed unless their commKey is in that set.
            val sql = "DELETE FROM searchHistory WHERE " +
                    "guid = ? AND " +
                    "commKey NOT IN ( " +
                    "SELECT commKey FROM searchHistory " +
                    "where guid = ? AND " +
                    "market_type IN (%1\$s) AND " +
                    "language = ? " +
                    "ORDER BY time DESC LIMIT 50 )"
            // With three market types, %1$s becomes "?, ?, ?".
            val query = String.format(sql, queryString)
            try {
                val guid = setting.identityToken.memberGuid
                val marketTypes = customGroupSetting.marketTypes.map(MarketType::value)
                val language = customGroupSetting.language.name
                // Arguments follow placeholder order: guid twice, each market value, then
                // language, e.g. five for two markets.
                db.execSQL(query, arrayOf(guid, guid, *marketTypes.toTypedArray(), language))
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                // do nothing
            } finally {
                db.endTransaction()
            }
        }
    }
}
