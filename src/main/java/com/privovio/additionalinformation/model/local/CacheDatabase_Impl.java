/*
 * Builds the SQLite open helper whose RoomOpenHelper delegate creates, validates, drops and opens
 * the two tables. The delegate also forwards create, open and destructive-migration events to the
 * callbacks registered on the database. The DAOs are created lazily on first request and bound to
 * this database object, so all their statements go through its open helper and transactions. The
 * invalidation tracker watches both tables. clearAllTables empties them, then checkpoints and
 * compacts the file.
 */
package com.privovio.additionalinformation.model.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of CacheDatabase (version 4): creates the addition cache and strategy
 * tables, checks an existing file against them, and hands out one instance of each DAO per
 * database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // volatile so that, together with the double-checked locking in additionDao, a thread that reads
  // a non-null value also sees a fully built DAO.
  private volatile AdditionDao _additionDao;

  // volatile for the same reason as _additionDao, serving strategyDao.
  private volatile StrategyDao _strategyDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 4 is the schema version. When the version stored in the file differs, Room runs migrations
    // or, if destructive fallback is allowed, drops and recreates the tables through dropAllTables
    // and createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only id is keyed, and no other index is declared here or in onValidateSchema, so a new
        // index has to be added in both places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `addition_caches` (`id` INTEGER, `addition_type` TEXT NOT NULL, `version` INTEGER NOT NULL, `value` TEXT NOT NULL, `expired_time_stamp` INTEGER NOT NULL, `comparison` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // addition_type is the primary key, so the strategies table holds at most one row per
        // type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `addition_cache_strategies` (`addition_type` TEXT NOT NULL, `cache_expired_time` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`addition_type`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written at id 42 must equal the identity hash passed to RoomOpenHelper below;
        // Room compares the two on open to tell whether the file was built for this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b0d5e8471a0e099837b17b5d9ef2b32')");
      }

      // Drops only the two data tables, not room_master_table, and then notifies each callback
      // through onDestructiveMigration. mCallbacks is read into a local once so the null check and
      // the loop see the same list.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `addition_caches`");
        db.execSQL("DROP TABLE IF EXISTS `addition_cache_strategies`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the file is first created, after createAllTables, so callbacks see the new,
      // empty tables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before any callback runs; the
        // callbacks are handed this same open db.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        // OpenClearCallback runs here and drops the caches whose strategy has expired.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Builds the expected shape of each table, reads the real shape from the file, and returns
      // false at the first mismatch with both shapes in the message. addition_caches is checked
      // first, so a file that is wrong in both tables reports only that one. A false result makes
      // Room refuse to open the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAdditionCaches = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, not-null flag and position in the primary key (0 when not
        // part of it), so id is nullable and is the only key column.
        _columnsAdditionCaches.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCaches.put("addition_type", new TableInfo.Column("addition_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCaches.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCaches.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCaches.put("expired_time_stamp", new TableInfo.Column("expired_time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCaches.put("comparison", new TableInfo.Column("comparison", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdditionCaches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdditionCaches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdditionCaches = new TableInfo("addition_caches", _columnsAdditionCaches, _foreignKeysAdditionCaches, _indicesAdditionCaches);
        final TableInfo _existingAdditionCaches = TableInfo.read(db, "addition_caches");
        if (!_infoAdditionCaches.equals(_existingAdditionCaches)) {
          return new RoomOpenHelper.ValidationResult(false, "addition_caches(com.privovio.additionalinformation.model.local.AdditionCache).\n"
                  + " Expected:\n" + _infoAdditionCaches + "\n"
                  + " Found:\n" + _existingAdditionCaches);
        }
        final HashMap<String, TableInfo.Column> _columnsAdditionCacheStrategies = new HashMap<String, TableInfo.Column>(3);
        // addition_type sits at key position 1, matching PRIMARY KEY(addition_type) in
        // createAllTables.
        _columnsAdditionCacheStrategies.put("addition_type", new TableInfo.Column("addition_type", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCacheStrategies.put("cache_expired_time", new TableInfo.Column("cache_expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdditionCacheStrategies.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdditionCacheStrategies = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdditionCacheStrategies = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdditionCacheStrategies = new TableInfo("addition_cache_strategies", _columnsAdditionCacheStrategies, _foreignKeysAdditionCacheStrategies, _indicesAdditionCacheStrategies);
        final TableInfo _existingAdditionCacheStrategies = TableInfo.read(db, "addition_cache_strategies");
        if (!_infoAdditionCacheStrategies.equals(_existingAdditionCacheStrategies)) {
          return new RoomOpenHelper.ValidationResult(false, "addition_cache_strategies(com.privovio.additionalinformation.model.local.LocalStrategy).\n"
                  + " Expected:\n" + _infoAdditionCacheStrategies + "\n"
                  + " Found:\n" + _existingAdditionCacheStrategies);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b0d5e8471a0e099837b17b5d9ef2b32", "afedbeb73c793126afede1e0208d348f");
    // The file takes config.name from the builder, and a null name gives an in-memory database.
    // The factory in config opens it with the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no views or FTS shadow tables, so both maps are empty and only the two named tables
  // are tracked.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "addition_caches","addition_cache_strategies");
  }

  // Throws when called on the main thread. Both DELETEs share one transaction, so either both
  // tables are emptied or, on failure, neither is. The checkpoint and VACUUM still run in finally
  // after a failed delete. VACUUM is skipped while an outer transaction stays open, because SQLite
  // cannot vacuum inside a transaction.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `addition_caches`");
      _db.execSQL("DELETE FROM `addition_cache_strategies`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Neither DAO needs a converter supplied through the builder; the AdditionDao entry is taken
  // from AdditionDao_Impl.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdditionDao.class, AdditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StrategyDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto migrations are declared, so changing the schema relies on migrations given to the
  // builder or on destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new java.util.ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: after the first call the unlocked read is enough, and the second check
  // under the lock stops two racing threads from building two DAOs.
  @Override
  public AdditionDao additionDao() {
    if (_additionDao != null) {
      return _additionDao;
    } else {
      synchronized(this) {
        if(_additionDao == null) {
          _additionDao = new AdditionDao_Impl(this);
        }
        return _additionDao;
      }
    }
  }

  // Uses the same lazy pattern as additionDao and locks on the same database object.
  @Override
  public StrategyDao strategyDao() {
    if (_strategyDao != null) {
      return _strategyDao;
    } else {
      synchronized(this) {
        if(_strategyDao == null) {
          _strategyDao = new StrategyDao_Impl(this);
        }
        return _strategyDao;
      }
    }
  }
}
