/*
 * Implements CommunityDatabase for Room. The open helper creates the four tables on a new file,
 * checks an existing file's tables column by column, and drops them all when a destructive
 * migration runs. RoomOpenHelper compares the identity hash stored in the file with the one passed
 * here when it opens, and fails the open if they differ. Each DAO accessor builds its DAO once on
 * first use and reuses it. clearAllTables empties every table in one transaction, and the
 * invalidation tracker watches the same four tables so observers hear of writes to them.
 */
package com.privovio.community.source.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.privovio.community.source.local.labelstock.TagDao;
import com.privovio.community.source.local.labelstock.TagDao_Impl;
import com.privovio.community.source.local.labelstock.TagHistoryDao;
import com.privovio.community.source.local.labelstock.TagHistoryDao_Impl;
import com.privovio.community.source.local.memberinfo.MemberInfoDao;
import com.privovio.community.source.local.memberinfo.MemberInfoDao_Impl;
import com.privovio.community.source.local.photo.PhotoPathDao;
import com.privovio.community.source.local.photo.PhotoPathDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements CommunityDatabase: the tables stock_tag, stock_tag_history, member_info and photo_path (version 2),
 * checked against an existing file when it is opened.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommunityDatabase_Impl extends CommunityDatabase {
  // volatile so that a DAO built under the lock by one thread is seen whole by other threads that
  // read the field without the lock.
  private volatile TagDao _tagDao;

  private volatile TagHistoryDao _tagHistoryDao;

  private volatile MemberInfoDao _memberInfoDao;

  private volatile PhotoPathDao _photoPathDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 matches the @Database annotation. A file at another version goes through
    // migration; with the builder's destructive fallback and no migrations, that means
    // dropAllTables followed by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key column alone is the primary key, so a second tag with the same key conflicts
        // with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stock_tag` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `bull_bear` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stock_tag_history` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `bull_bear` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `member_info` (`member_id` INTEGER NOT NULL, `nickname` TEXT NOT NULL, `avatar_image` TEXT NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`member_id`))");
        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted row again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo_path` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL)");
        // The master table holds one row with the schema's identity hash, which RoomOpenHelper
        // reads back on each open to check that the file matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d41f0b6c2e94a7d5b3e1f06a9c27d58')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs for a destructive migration; the tables are dropped before the callbacks hear of
        // it.
        _db.execSQL("DROP TABLE IF EXISTS `stock_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `stock_tag_history`");
        _db.execSQL("DROP TABLE IF EXISTS `member_info`");
        _db.execSQL("DROP TABLE IF EXISTS `photo_path`");
        // mCallbacks holds the RoomDatabase.Callback objects given to the builder; create adds
        // none, so this loop, like those in onCreate and onOpen, has nothing to call there.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file, before the first open.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the invalidation tracker are set before the callbacks run, so a callback
        // can already query and write.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room keeps for FTS tables before any migration changes the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after the file is created or migrated. Each table's expected layout is built and
      // compared with TableInfo.read of the real table, and the first mismatch ends the check.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStockTag = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, type, not-null, and position in the primary key (0 means
        // not part of it); null is the default value.
        _columnsStockTag.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockTag.put("bull_bear", new TableInfo.Column("bull_bear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockTag = new TableInfo("stock_tag", _columnsStockTag, _foreignKeysStockTag, _indicesStockTag);
        final TableInfo _existingStockTag = TableInfo.read(_db, "stock_tag");
        // TableInfo.equals compares columns, foreign keys and indices; a false result makes Room
        // refuse the file with this expected-versus-found text.
        if (! _infoStockTag.equals(_existingStockTag)) {
          return new RoomOpenHelper.ValidationResult(false, "stock_tag(com.privovio.community.source.local.labelstock.StockTagLocal).\n"
                  + " Expected:\n" + _infoStockTag + "\n"
                  + " Found:\n" + _existingStockTag);
        }
        final HashMap<String, TableInfo.Column> _columnsStockTagHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsStockTagHistory.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockTagHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockTagHistory.put("bull_bear", new TableInfo.Column("bull_bear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockTagHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockTagHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockTagHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockTagHistory = new TableInfo("stock_tag_history", _columnsStockTagHistory, _foreignKeysStockTagHistory, _indicesStockTagHistory);
        final TableInfo _existingStockTagHistory = TableInfo.read(_db, "stock_tag_history");
        if (! _infoStockTagHistory.equals(_existingStockTagHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "stock_tag_history(com.privovio.community.source.local.labelstock.StockTagHistory).\n"
                  + " Expected:\n" + _infoStockTagHistory + "\n"
                  + " Found:\n" + _existingStockTagHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsMemberInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsMemberInfo.put("member_id", new TableInfo.Column("member_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberInfo.put("avatar_image", new TableInfo.Column("avatar_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberInfo.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemberInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemberInfo = new TableInfo("member_info", _columnsMemberInfo, _foreignKeysMemberInfo, _indicesMemberInfo);
        final TableInfo _existingMemberInfo = TableInfo.read(_db, "member_info");
        if (! _infoMemberInfo.equals(_existingMemberInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "member_info(com.privovio.community.source.local.memberinfo.MemberInfoEntity).\n"
                  + " Expected:\n" + _infoMemberInfo + "\n"
                  + " Found:\n" + _existingMemberInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPhotoPath = new HashMap<String, TableInfo.Column>(2);
        _columnsPhotoPath.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPath.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoPath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoPath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoPath = new TableInfo("photo_path", _columnsPhotoPath, _foreignKeysPhotoPath, _indicesPhotoPath);
        final TableInfo _existingPhotoPath = TableInfo.read(_db, "photo_path");
        if (! _infoPhotoPath.equals(_existingPhotoPath)) {
          return new RoomOpenHelper.ValidationResult(false, "photo_path(com.privovio.community.source.local.photo.PhotoPath).\n"
                  + " Expected:\n" + _infoPhotoPath + "\n"
                  + " Found:\n" + _existingPhotoPath);
        }
        // Every table matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8d41f0b6c2e94a7d5b3e1f06a9c27d58", "c70d2e94a5b83f16e28d4a0b9c5f7e31");
    // The open helper is named after the database file and given the callback that creates,
    // migrates and checks it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tables whose writes the tracker reports to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stock_tag","stock_tag_history","member_info","photo_path");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so either all four tables are emptied or, if a delete throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `stock_tag`");
      _db.execSQL("DELETE FROM `stock_tag_history`");
      _db.execSQL("DELETE FROM `member_info`");
      _db.execSQL("DELETE FROM `photo_path`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the deletes succeeded; without
      // setTransactionSuccessful it rolls back.
      super.endTransaction();
      // Copies the write-ahead log into the main file so the freed pages can be reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the type converters it needs, which Room checks against the converters the
    // builder supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TagDao.class, TagDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TagHistoryDao.class, TagHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MemberInfoDao.class, MemberInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoPathDao.class, PhotoPathDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so this set and the list below are empty; version changes rely
    // on the builder's migrations or its destructive fallback.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public TagDao tagDao() {
    // Double-checked: the lock is taken only while the DAO is still unset, and the second check
    // inside it keeps two threads from each building one.
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          // Built with this database, through which the DAO runs its queries.
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public TagHistoryDao tagHistoryDao() {
    // The same build-once pattern as tagDao.
    if (_tagHistoryDao != null) {
      return _tagHistoryDao;
    } else {
      synchronized(this) {
        if(_tagHistoryDao == null) {
          _tagHistoryDao = new TagHistoryDao_Impl(this);
        }
        return _tagHistoryDao;
      }
    }
  }

  @Override
  public MemberInfoDao memberInfoDao() {
    if (_memberInfoDao != null) {
      return _memberInfoDao;
    } else {
      synchronized(this) {
        if(_memberInfoDao == null) {
          _memberInfoDao = new MemberInfoDao_Impl(this);
        }
        return _memberInfoDao;
      }
    }
  }

  @Override
  public PhotoPathDao pathDao() {
    if (_photoPathDao != null) {
      return _photoPathDao;
    } else {
      synchronized(this) {
        if(_photoPathDao == null) {
          _photoPathDao = new PhotoPathDao_Impl(this);
        }
        return _photoPathDao;
      }
    }
  }
}
