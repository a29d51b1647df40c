/*
 * Declares the Room database that holds cached additional-information rows and their per-type
 * strategies, and adds an open callback that purges expired caches. Each time the database opens,
 * OpenClearCallback reads every strategy row through a raw cursor, collects the types whose expiry
 * instant is earlier than now, and deletes those types' cache rows in one transaction. The
 * strategy rows themselves are left in place.
 */
package com.privovio.additionalinformation.model.local

import android.annotation.SuppressLint
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import com.privovio.additionalinformation.util.CalendarUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Room 資料庫
 */
@Database(
    entities = [
        AdditionCache::class,
        LocalStrategy::class
    ],
    version = 4
)
@TypeConverters(ValueConverter::class, CalendarConverter::class)
abstract class CacheDatabase : RoomDatabase() {

    /**
     * Action for [AdditionCache]
     */
    abstract fun additionDao(): AdditionDao

    /**
     * Action for [LocalStrategy]
     */
    abstract fun strategyDao(): StrategyDao

    /**
     * 當資料庫開啟時，比較當前時間與 [LocalStrategy] 內的快取到期時間；若到期，則移除對應快取
     */
    class OpenClearCallback : Callback() {

        companion object

        private val dateFormat by lazy {
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.TAIWAN).apply {
                timeZone = CalendarUtil.GMT_PLUS_EIGHT_TIME_ZONE
            }
        }

        /**
         * Suppresses the lint check on cursor getters that receive indices from getColumnIndex,
         * which returns -1 for an absent column.
         */
        @SuppressLint("Range")
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // The current time is taken once, so every strategy is compared against the same
            // instant.
            val taiwanCalendar = CalendarUtil.taiwanTime

            val clearTypes = mutableListOf<String>()
            val strategies = mutableListOf<LocalStrategy>()
            // use closes the cursor even if reading a row throws.
            db.query("SELECT * FROM $ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME").use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val strategyTypeColumnIndex =
                            cursor.getColumnIndex(ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME)
                        val strategyCacheExpireTimeColumnIndex =
                            cursor.getColumnIndex(ADDITION_STRATEGY_CACHE_EXPIRED_TIME_COLUMN_INFO_NAME)
                        val strategyCacheVersionColumnIndex =
                            cursor.getColumnIndex(ADDITION_STRATEGY_VERSION_COLUMN_INFO_NAME)
                        // Rows lacking the type or expiry column are skipped; in a Kotlin
                        // do-while, continue jumps to the moveToNext condition, so the cursor
                        // still advances.
                        if (strategyTypeColumnIndex == -1 || strategyCacheExpireTimeColumnIndex == -1)
                            continue
                        else
                            cursor.getString(strategyTypeColumnIndex)
                                ?.also { strategyType ->
                                    val expiredTimeStamp =
                                        cursor.getLong(strategyCacheExpireTimeColumnIndex)
                                    val version =
                                        cursor.getInt(strategyCacheVersionColumnIndex)
                                    // Only the instant matters here: before() compares epoch
                                    // milliseconds, so the Taiwan zone does not change the
                                    // outcome.
                                    val cacheExpiredCalendar =
                                        CalendarUtil.taiwanTime.apply {
                                            timeInMillis = expiredTimeStamp
                                        }
                                    strategies.add(
                                        LocalStrategy(
                                            additionType = strategyType,
                                            cacheExpiredTime = cacheExpiredCalendar,
                                            version = version
                                        )
                                    )
                                }
                    } while (cursor.moveToNext())
                }
            }

            // The comparison is strict: a strategy whose expiry equals the current millisecond is
            // not yet cleared.
            strategies.forEach { strategy ->
                if (strategy.cacheExpiredTime.before(taiwanCalendar)) {
                    clearTypes.add(strategy.additionType)
                }
            }

            if (clearTypes.isNotEmpty()) {
                // All deletes commit together; if any delete throws, setTransactionSuccessful is
                // skipped and endTransaction rolls every delete back.
                db.beginTransaction()
                try {
                    for (clear in clearTypes) {
                        // Filters on type alone, so rows of every version of that type are
                        // removed.
                        db.delete(
                            ADDITION_CACHE_DATA_TABLE_NAME,
                            "$ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME=?",
                            arrayOf(clear)
                        )
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }
}
