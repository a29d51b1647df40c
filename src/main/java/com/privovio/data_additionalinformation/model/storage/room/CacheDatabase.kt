package com.privovio.data_additionalinformation.model.storage.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The persistent cache of market data: the rows of each query kind and when they expire.
 */
@Database(
    entities = [
        LocalCacheAll::class,
        LocalCacheTarget::class,
        LocalCacheMultiple::class,
        LocalCacheOtherQuery::class,
        LocalCacheSignal::class,
        LocalCacheHistory::class,
        CacheExpiredAll::class,
        CacheExpiredTarget::class,
        CacheExpiredMultiple::class,
        CacheExpiredOtherQuery::class,
        CacheExpiredSignal::class,
        CacheExpiredHistory::class
    ],
    version = 2
)
@TypeConverters(ValueConverter::class, ProcessingStepConverter::class, SignalConverter::class)
abstract class CacheDatabase : RoomDatabase() {

    abstract fun localCacheDao(): LocalCacheDao

    abstract fun cacheExpiredDao(): CacheExpiredDao

    companion object {
        private const val DATABASE_NAME = "additional_information_cache.db"

        @Volatile
        private var instance: CacheDatabase? = null

        /**
         * The one database of the process. A cache that no longer fits the schema is dropped.
         */
        fun getInstance(context: Context): CacheDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, CacheDatabase::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
