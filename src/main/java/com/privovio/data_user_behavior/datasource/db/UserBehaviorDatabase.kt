/*
 * Room database holding the EventEntity table, handed out as a single process-wide instance by
 * getInstance.
 */
package com.privovio.data_user_behavior.datasource.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.privovio.data_user_behavior.datasource.db.dao.EventDao

@Database(
    entities = [EventEntity::class], version = 1
)
internal abstract class UserBehaviorDatabase : RoomDatabase() {

    companion object {
        private const val DB_NAME = "com.privovio.data_user_behavior_db"

        @Volatile
        private var instance: UserBehaviorDatabase? = null

        fun getInstance(context: Context): UserBehaviorDatabase {
            // The volatile read skips the lock once the instance exists. The second check inside
            // synchronized stops two threads from each building a database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext, UserBehaviorDatabase::class.java, DB_NAME
                ).fallbackToDestructiveMigration().build().also {
                    instance = it
                }
            }
        }
    }

    abstract fun eventDao(): EventDao
}
