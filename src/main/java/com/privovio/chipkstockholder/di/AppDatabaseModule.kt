/*
 * Registers in Koin a single Room CacheDatabase, built on the app context under the configured
 * name with CacheOpenCallback attached. With fallbackToDestructiveMigration, a schema version
 * change that has no matching migration drops and recreates the tables, which discards cached
 * data.
 */
package com.privovio.chipkstockholder.di

import androidx.room.Room
import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.CacheOpenCallback
import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Because this is a getter, each read builds a new Module object.
 */
internal val appDatabaseModule: Module
    get() = module {
        single {
            Room.databaseBuilder(
                context = androidContext(),
                klass = CacheDatabase::class.java,
                name = ChipKLiteConfig.DATABASE_NAME
            ).addCallback(CacheOpenCallback())
                .fallbackToDestructiveMigration()
                .build()
        }
    }
