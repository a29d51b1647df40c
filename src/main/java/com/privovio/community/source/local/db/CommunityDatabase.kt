package com.privovio.community.source.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.privovio.community.source.local.labelstock.StockTagHistory
import com.privovio.community.source.local.labelstock.StockTagLocal
import com.privovio.community.source.local.labelstock.TagDao
import com.privovio.community.source.local.labelstock.TagHistoryDao
import com.privovio.community.source.local.memberinfo.MemberInfoDao
import com.privovio.community.source.local.memberinfo.MemberInfoEntity

/** The community's cache: stock tags, used tags and member infos. */
@Database(
    entities = [StockTagLocal::class, StockTagHistory::class, MemberInfoEntity::class],
    version = 1,
    exportSchema = false
)
abstract class CommunityDatabase : RoomDatabase() {
    abstract fun tagDao(): TagDao
    abstract fun tagHistoryDao(): TagHistoryDao
    abstract fun memberInfoDao(): MemberInfoDao

    companion object {
        private const val DB_NAME = "community_database"

        /** Only a cache: a version without a migration is recreated empty. */
        fun create(context: Context): CommunityDatabase =
            Room.databaseBuilder(context, CommunityDatabase::class.java, DB_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
