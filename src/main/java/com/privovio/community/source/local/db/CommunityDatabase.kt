/*
 * Declares the Room database for the community's four cached tables and hands out one DAO per
 * table; create opens it under a fixed file name.
 */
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
import com.privovio.community.source.local.photo.PhotoPath
import com.privovio.community.source.local.photo.PhotoPathDao

/** The community's cache: stock tags, used tags, member infos and the camera's photo files. */
@Database(
    entities = [StockTagLocal::class, StockTagHistory::class, MemberInfoEntity::class, PhotoPath::class],
    version = 2,
    exportSchema = false
)
/**
 * Room supplies the implementing class, whose open helper checks the file against version 2.
 */
abstract class CommunityDatabase : RoomDatabase() {
    abstract fun tagDao(): TagDao
    abstract fun tagHistoryDao(): TagHistoryDao
    abstract fun memberInfoDao(): MemberInfoDao
    /**
     * Hands out the DAO for the photo_path table.
     */
    abstract fun pathDao(): PhotoPathDao

    companion object {
        /**
         * The file name in the app's database directory; changing it starts a new, empty file.
         */
        private const val DB_NAME = "community_database"

        /** Only a cache: a version without a migration is recreated empty. */
        fun create(context: Context): CommunityDatabase =
            Room.databaseBuilder(context, CommunityDatabase::class.java, DB_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
