/*
 * Implements CacheDatabase on Room's runtime classes. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops and checks twelve tables: six hold cached rows per query kind and
 * six hold their expiry times. Room drives the delegate. A new file gets createAllTables and then
 * onCreate. Because CacheDatabase enables destructive fallback, a file it cannot migrate gets
 * dropAllTables and then createAllTables. Every open runs onOpen, which hands the connection to
 * the invalidation tracker. onValidateSchema compares each table on disk with its expected
 * TableInfo. The DAO getters build each DAO lazily, once per database object.
 */
package com.privovio.data_additionalinformation.model.storage.room;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of CacheDatabase: creates the cache tables of each query kind and
 * their expiry tables, checks an existing file against them, and hands out one instance of each
 * DAO per database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // Built on the first call to localCacheDao and reused afterwards; volatile lets the unlocked
  // read in that getter see an object published by another thread.
  private volatile LocalCacheDao _localCacheDao;

  // Same lazy, once-per-database pattern as _localCacheDao, here for cacheExpiredDao.
  private volatile CacheExpiredDao _cacheExpiredDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 passed to the delegate is the schema version Room compares with the version stored in
    // the file. It must match version = 2 in the @Database annotation on CacheDatabase, and both
    // must change together with the table statements below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The all-kind row table has no unique key besides the AUTOINCREMENT id, so one type_name
        // can fill many rows. Its payload column is named rawValue, while the target, multiple and
        // other-query tables use raw_value, and onValidateSchema compares names exactly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_all_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `version` INTEGER NOT NULL, `type_name` TEXT NOT NULL, `column_names` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `rawValue` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_target_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `version` INTEGER NOT NULL, `type_name` TEXT NOT NULL, `column_names` TEXT NOT NULL, `key_name_path` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `raw_value` TEXT NOT NULL)");
        // Lists type_name before version, unlike the target table. Column order in the statement
        // does not matter to onValidateSchema, which compares columns as a map keyed by name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_multiple_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type_name` TEXT NOT NULL, `version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `key_name_path` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `raw_value` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_other_query_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `request_type` TEXT NOT NULL, `response_type` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `raw_value` TEXT NOT NULL)");
        // Signal rows carry only version, channel and the signal text, with no column names or
        // processing steps.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_signal_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `version` INTEGER NOT NULL, `channel` TEXT NOT NULL, `signal` TEXT NOT NULL)");
        // History rows have no id. The six-column composite key allows one row per version,
        // column_names, request_type, response_type, target and comparison, so a second row with
        // all six equal violates the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_cache_history_table` (`version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `request_type` TEXT NOT NULL, `response_type` TEXT NOT NULL, `target` TEXT NOT NULL, `rawValue` TEXT NOT NULL, `comparison` INTEGER NOT NULL, PRIMARY KEY(`version`, `column_names`, `request_type`, `response_type`, `target`, `comparison`))");
        // The all-kind expiry table is keyed on type_name alone, so it holds at most one expiry
        // per type_name whatever its version, column names or processing steps;
        // commodity_type_name is its only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_all_table` (`type_name` TEXT NOT NULL, `version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `commodity_type_name` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`type_name`))");
        // The key spans six columns, type_name through processing_steps, so entries that differ in
        // any one of them expire separately; commodity_type_name and targets may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_target_table` (`type_name` TEXT NOT NULL, `version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `key_name_path` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `commodity_type_name` TEXT, `targets` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`type_name`, `version`, `column_names`, `key_name_path`, `value`, `processing_steps`))");
        // Same six-column key as the target expiry table; commodity_ids takes the place of targets
        // and may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_multiple_table` (`type_name` TEXT NOT NULL, `version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `key_name_path` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `commodity_type_name` TEXT, `commodity_ids` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`type_name`, `version`, `column_names`, `key_name_path`, `value`, `processing_steps`))");
        // Keyed on request_type and response_type instead of type_name and key_name_path, with the
        // same nullable commodity_type_name and targets as the target expiry table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_other_query_table` (`version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `request_type` TEXT NOT NULL, `response_type` TEXT NOT NULL, `value` TEXT NOT NULL, `processing_steps` TEXT NOT NULL, `commodity_type_name` TEXT, `targets` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`version`, `column_names`, `request_type`, `response_type`, `value`, `processing_steps`))");
        // One expiry per version and channel.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_signal_table` (`version` INTEGER NOT NULL, `channel` TEXT NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`version`, `channel`))");
        // Has no comparison column, so one expiry row covers history rows that differ only in
        // comparison.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_expired_history_table` (`version` INTEGER NOT NULL, `column_names` TEXT NOT NULL, `request_type` TEXT NOT NULL, `response_type` TEXT NOT NULL, `target` TEXT NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`version`, `column_names`, `request_type`, `response_type`, `target`))");
        // Room's own bookkeeping table. It is not among the entities, so dropAllTables does not
        // drop it and clearAllTables does not empty it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string, which equals the first of the two strings passed
        // after this delegate. RoomOpenHelper compares the stored value with those strings when
        // the file is opened, so this literal and those arguments must change together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '918c248a2dad03b691020a4a1bbc2be2')");
      }

      // Runs before createAllTables when Room discards a file it cannot migrate. It removes the
      // twelve data tables and leaves room_master_table, whose row createAllTables then overwrites
      // through INSERT OR REPLACE.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `local_cache_all_table`");
        db.execSQL("DROP TABLE IF EXISTS `local_cache_target_table`");
        db.execSQL("DROP TABLE IF EXISTS `local_cache_multiple_table`");
        db.execSQL("DROP TABLE IF EXISTS `local_cache_other_query_table`");
        db.execSQL("DROP TABLE IF EXISTS `local_cache_signal_table`");
        db.execSQL("DROP TABLE IF EXISTS `local_cache_history_table`");
        // Expiry tables are dropped together with the row tables, so no expiry time outlives the
        // rows it described.
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_all_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_target_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_multiple_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_other_query_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_signal_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_expired_history_table`");
        // The callback field may be null, so a local copy is checked before the loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each registered callback is told after the tables are gone and before
            // createAllTables rebuilds them.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables has built a new file and passes the connection to every
      // registered callback.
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
        // The connection is stored first, so the tracker set up next and the callbacks below all
        // work on this same connection.
        mDatabase = db;
        // Starts observing the twelve tables named in createInvalidationTracker on this
        // connection, which is why it must follow the assignment above.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's sync triggers for FTS tables before a migration. None of the tables
        // created above is an FTS table, so onPostMigrate below has nothing to restore.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Each block below builds the expected TableInfo, reads the real one with TableInfo.read and
      // returns a failed result naming the table. The first table that differs ends the method, so
      // tables after it are not compared.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each column map's initial capacity equals its table's column count. The arguments to
        // TableInfo.Column are name, type, not-null flag, position in the primary key (0 when
        // outside it), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsLocalCacheAll = new HashMap<String, TableInfo.Column>(6);
        // id is nullable with key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT without
        // NOT NULL; SQLite assigns a fresh id when a row is inserted with a null id.
        _columnsLocalCacheAll.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheAll.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheAll.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheAll.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheAll.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheAll.put("rawValue", new TableInfo.Column("rawValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so any foreign key or index found on this table makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheAll = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheAll = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheAll = new TableInfo("local_cache_all_table", _columnsLocalCacheAll, _foreignKeysLocalCacheAll, _indicesLocalCacheAll);
        final TableInfo _existingLocalCacheAll = TableInfo.read(db, "local_cache_all_table");
        // Room puts this Expected and Found text into the exception it throws when the check
        // fails, so the report shows both forms of the table.
        if (!_infoLocalCacheAll.equals(_existingLocalCacheAll)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_all_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheAll).\n"
                  + " Expected:\n" + _infoLocalCacheAll + "\n"
                  + " Found:\n" + _existingLocalCacheAll);
        }
        // The target row check follows its CREATE statement: id at key position 1 and seven
        // not-null TEXT or INTEGER columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsLocalCacheTarget = new HashMap<String, TableInfo.Column>(8);
        _columnsLocalCacheTarget.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("key_name_path", new TableInfo.Column("key_name_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheTarget.put("raw_value", new TableInfo.Column("raw_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheTarget = new TableInfo("local_cache_target_table", _columnsLocalCacheTarget, _foreignKeysLocalCacheTarget, _indicesLocalCacheTarget);
        final TableInfo _existingLocalCacheTarget = TableInfo.read(db, "local_cache_target_table");
        if (!_infoLocalCacheTarget.equals(_existingLocalCacheTarget)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_target_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheTarget).\n"
                  + " Expected:\n" + _infoLocalCacheTarget + "\n"
                  + " Found:\n" + _existingLocalCacheTarget);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalCacheMultiple = new HashMap<String, TableInfo.Column>(8);
        _columnsLocalCacheMultiple.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("key_name_path", new TableInfo.Column("key_name_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheMultiple.put("raw_value", new TableInfo.Column("raw_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheMultiple = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheMultiple = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheMultiple = new TableInfo("local_cache_multiple_table", _columnsLocalCacheMultiple, _foreignKeysLocalCacheMultiple, _indicesLocalCacheMultiple);
        final TableInfo _existingLocalCacheMultiple = TableInfo.read(db, "local_cache_multiple_table");
        if (!_infoLocalCacheMultiple.equals(_existingLocalCacheMultiple)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_multiple_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheMultiple).\n"
                  + " Expected:\n" + _infoLocalCacheMultiple + "\n"
                  + " Found:\n" + _existingLocalCacheMultiple);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalCacheOtherQuery = new HashMap<String, TableInfo.Column>(8);
        _columnsLocalCacheOtherQuery.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("request_type", new TableInfo.Column("request_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("response_type", new TableInfo.Column("response_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheOtherQuery.put("raw_value", new TableInfo.Column("raw_value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheOtherQuery = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheOtherQuery = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheOtherQuery = new TableInfo("local_cache_other_query_table", _columnsLocalCacheOtherQuery, _foreignKeysLocalCacheOtherQuery, _indicesLocalCacheOtherQuery);
        final TableInfo _existingLocalCacheOtherQuery = TableInfo.read(db, "local_cache_other_query_table");
        if (!_infoLocalCacheOtherQuery.equals(_existingLocalCacheOtherQuery)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_other_query_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheOtherQuery).\n"
                  + " Expected:\n" + _infoLocalCacheOtherQuery + "\n"
                  + " Found:\n" + _existingLocalCacheOtherQuery);
        }
        // Signal table check with four columns; id is the only one in the key.
        final HashMap<String, TableInfo.Column> _columnsLocalCacheSignal = new HashMap<String, TableInfo.Column>(4);
        _columnsLocalCacheSignal.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheSignal.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheSignal.put("channel", new TableInfo.Column("channel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheSignal.put("signal", new TableInfo.Column("signal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheSignal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheSignal = new TableInfo("local_cache_signal_table", _columnsLocalCacheSignal, _foreignKeysLocalCacheSignal, _indicesLocalCacheSignal);
        final TableInfo _existingLocalCacheSignal = TableInfo.read(db, "local_cache_signal_table");
        if (!_infoLocalCacheSignal.equals(_existingLocalCacheSignal)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_signal_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheSignal).\n"
                  + " Expected:\n" + _infoLocalCacheSignal + "\n"
                  + " Found:\n" + _existingLocalCacheSignal);
        }
        // With no id, key positions come from the composite key: version 1, column_names 2,
        // request_type 3, response_type 4, target 5 and comparison 6, while rawValue stays at 0.
        // Reordering the PRIMARY KEY clause requires renumbering these positions.
        final HashMap<String, TableInfo.Column> _columnsLocalCacheHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsLocalCacheHistory.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("request_type", new TableInfo.Column("request_type", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("response_type", new TableInfo.Column("response_type", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("target", new TableInfo.Column("target", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("rawValue", new TableInfo.Column("rawValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalCacheHistory.put("comparison", new TableInfo.Column("comparison", "INTEGER", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCacheHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCacheHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCacheHistory = new TableInfo("local_cache_history_table", _columnsLocalCacheHistory, _foreignKeysLocalCacheHistory, _indicesLocalCacheHistory);
        final TableInfo _existingLocalCacheHistory = TableInfo.read(db, "local_cache_history_table");
        if (!_infoLocalCacheHistory.equals(_existingLocalCacheHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "local_cache_history_table(com.privovio.data_additionalinformation.model.storage.room.LocalCacheHistory).\n"
                  + " Expected:\n" + _infoLocalCacheHistory + "\n"
                  + " Found:\n" + _existingLocalCacheHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredAll = new HashMap<String, TableInfo.Column>(6);
        // type_name has key position 1 and every other column has 0, matching the single-column
        // key of cache_expired_all_table.
        _columnsCacheExpiredAll.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredAll.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredAll.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredAll.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flag is false because the CREATE statement leaves commodity_type_name
        // nullable; adding NOT NULL there needs the same change here.
        _columnsCacheExpiredAll.put("commodity_type_name", new TableInfo.Column("commodity_type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredAll.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredAll = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredAll = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredAll = new TableInfo("cache_expired_all_table", _columnsCacheExpiredAll, _foreignKeysCacheExpiredAll, _indicesCacheExpiredAll);
        final TableInfo _existingCacheExpiredAll = TableInfo.read(db, "cache_expired_all_table");
        if (!_infoCacheExpiredAll.equals(_existingCacheExpiredAll)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_all_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredAll).\n"
                  + " Expected:\n" + _infoCacheExpiredAll + "\n"
                  + " Found:\n" + _existingCacheExpiredAll);
        }
        // Nine columns: the six key columns are numbered 1 to 6 in the order of the PRIMARY KEY
        // clause, and the two nullable columns and expired_time sit at 0.
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredTarget = new HashMap<String, TableInfo.Column>(9);
        _columnsCacheExpiredTarget.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("key_name_path", new TableInfo.Column("key_name_path", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("value", new TableInfo.Column("value", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("commodity_type_name", new TableInfo.Column("commodity_type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("targets", new TableInfo.Column("targets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredTarget.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredTarget = new TableInfo("cache_expired_target_table", _columnsCacheExpiredTarget, _foreignKeysCacheExpiredTarget, _indicesCacheExpiredTarget);
        final TableInfo _existingCacheExpiredTarget = TableInfo.read(db, "cache_expired_target_table");
        if (!_infoCacheExpiredTarget.equals(_existingCacheExpiredTarget)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_target_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredTarget).\n"
                  + " Expected:\n" + _infoCacheExpiredTarget + "\n"
                  + " Found:\n" + _existingCacheExpiredTarget);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredMultiple = new HashMap<String, TableInfo.Column>(9);
        _columnsCacheExpiredMultiple.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("key_name_path", new TableInfo.Column("key_name_path", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("value", new TableInfo.Column("value", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("commodity_type_name", new TableInfo.Column("commodity_type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // commodity_ids sits where the target expiry table has targets; both are nullable TEXT
        // outside the key.
        _columnsCacheExpiredMultiple.put("commodity_ids", new TableInfo.Column("commodity_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredMultiple.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredMultiple = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredMultiple = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredMultiple = new TableInfo("cache_expired_multiple_table", _columnsCacheExpiredMultiple, _foreignKeysCacheExpiredMultiple, _indicesCacheExpiredMultiple);
        final TableInfo _existingCacheExpiredMultiple = TableInfo.read(db, "cache_expired_multiple_table");
        if (!_infoCacheExpiredMultiple.equals(_existingCacheExpiredMultiple)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_multiple_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredMultiple).\n"
                  + " Expected:\n" + _infoCacheExpiredMultiple + "\n"
                  + " Found:\n" + _existingCacheExpiredMultiple);
        }
        // Six key columns again, this time starting with version: version 1, column_names 2,
        // request_type 3, response_type 4, value 5 and processing_steps 6.
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredOtherQuery = new HashMap<String, TableInfo.Column>(9);
        _columnsCacheExpiredOtherQuery.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("request_type", new TableInfo.Column("request_type", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("response_type", new TableInfo.Column("response_type", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("value", new TableInfo.Column("value", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("processing_steps", new TableInfo.Column("processing_steps", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("commodity_type_name", new TableInfo.Column("commodity_type_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("targets", new TableInfo.Column("targets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredOtherQuery.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredOtherQuery = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredOtherQuery = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredOtherQuery = new TableInfo("cache_expired_other_query_table", _columnsCacheExpiredOtherQuery, _foreignKeysCacheExpiredOtherQuery, _indicesCacheExpiredOtherQuery);
        final TableInfo _existingCacheExpiredOtherQuery = TableInfo.read(db, "cache_expired_other_query_table");
        if (!_infoCacheExpiredOtherQuery.equals(_existingCacheExpiredOtherQuery)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_other_query_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredOtherQuery).\n"
                  + " Expected:\n" + _infoCacheExpiredOtherQuery + "\n"
                  + " Found:\n" + _existingCacheExpiredOtherQuery);
        }
        // Only three columns: version and channel form the key and expired_time is outside it.
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredSignal = new HashMap<String, TableInfo.Column>(3);
        _columnsCacheExpiredSignal.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredSignal.put("channel", new TableInfo.Column("channel", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredSignal.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredSignal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredSignal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredSignal = new TableInfo("cache_expired_signal_table", _columnsCacheExpiredSignal, _foreignKeysCacheExpiredSignal, _indicesCacheExpiredSignal);
        final TableInfo _existingCacheExpiredSignal = TableInfo.read(db, "cache_expired_signal_table");
        if (!_infoCacheExpiredSignal.equals(_existingCacheExpiredSignal)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_signal_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredSignal).\n"
                  + " Expected:\n" + _infoCacheExpiredSignal + "\n"
                  + " Found:\n" + _existingCacheExpiredSignal);
        }
        // Mirrors the history row key without comparison: five key columns numbered 1 to 5, with
        // expired_time at 0.
        final HashMap<String, TableInfo.Column> _columnsCacheExpiredHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsCacheExpiredHistory.put("version", new TableInfo.Column("version", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredHistory.put("column_names", new TableInfo.Column("column_names", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredHistory.put("request_type", new TableInfo.Column("request_type", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredHistory.put("response_type", new TableInfo.Column("response_type", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredHistory.put("target", new TableInfo.Column("target", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheExpiredHistory.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheExpiredHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheExpiredHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheExpiredHistory = new TableInfo("cache_expired_history_table", _columnsCacheExpiredHistory, _foreignKeysCacheExpiredHistory, _indicesCacheExpiredHistory);
        final TableInfo _existingCacheExpiredHistory = TableInfo.read(db, "cache_expired_history_table");
        if (!_infoCacheExpiredHistory.equals(_existingCacheExpiredHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_expired_history_table(com.privovio.data_additionalinformation.model.storage.room.CacheExpiredHistory).\n"
                  + " Expected:\n" + _infoCacheExpiredHistory + "\n"
                  + " Found:\n" + _existingCacheExpiredHistory);
        }
        // Reached only when all twelve tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "918c248a2dad03b691020a4a1bbc2be2", "65a7b4df687136d8f93e050fd72119d9");
    // config.name is the file name given to Room.databaseBuilder in CacheDatabase. The callback
    // above is how the helper reaches the delegate on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the builder decides which SQLite helper
    // implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All twelve data tables are observed, so a write through Room to any of them marks that table
    // changed for every observer registered on it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_cache_all_table","local_cache_target_table","local_cache_multiple_table","local_cache_other_query_table","local_cache_signal_table","local_cache_history_table","cache_expired_all_table","cache_expired_target_table","cache_expired_multiple_table","cache_expired_other_query_table","cache_expired_signal_table","cache_expired_history_table");
  }

  // Empties all twelve data tables but keeps room_master_table, so the identity check still passes
  // on the next open.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, and the builder in
    // CacheDatabase does not.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The twelve DELETEs run in one transaction. If one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back, leaving every table as it was.
      super.beginTransaction();
      // Deleting rows does not reset the AUTOINCREMENT counters SQLite keeps for the id columns,
      // so rows inserted later get ids above every earlier one.
      _db.execSQL("DELETE FROM `local_cache_all_table`");
      _db.execSQL("DELETE FROM `local_cache_target_table`");
      _db.execSQL("DELETE FROM `local_cache_multiple_table`");
      _db.execSQL("DELETE FROM `local_cache_other_query_table`");
      _db.execSQL("DELETE FROM `local_cache_signal_table`");
      _db.execSQL("DELETE FROM `local_cache_history_table`");
      _db.execSQL("DELETE FROM `cache_expired_all_table`");
      _db.execSQL("DELETE FROM `cache_expired_target_table`");
      _db.execSQL("DELETE FROM `cache_expired_multiple_table`");
      _db.execSQL("DELETE FROM `cache_expired_other_query_table`");
      _db.execSQL("DELETE FROM `cache_expired_signal_table`");
      _db.execSQL("DELETE FROM `cache_expired_history_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes succeeded. The full checkpoint moves the write-ahead log
      // into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call sits inside an
      // outer transaction that endTransaction above did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation requires; Room checks
    // these against the converters available when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocalCacheDao.class, LocalCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CacheExpiredDao.class, CacheExpiredDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed because no auto migrations are declared.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, and the builder in CacheDatabase adds no migrations of its own, so a file from an
    // older version is handled by the destructive fallback and loses its cached rows.
    final List<Migration> _autoMigrations = new java.util.ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LocalCacheDao localCacheDao() {
    // Lock-free fast path once the DAO exists; the volatile field guarantees the object is seen
    // fully built.
    if (_localCacheDao != null) {
      return _localCacheDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock, so two threads that both saw null create only one
        // LocalCacheDao_Impl.
        if(_localCacheDao == null) {
          _localCacheDao = new LocalCacheDao_Impl(this);
        }
        return _localCacheDao;
      }
    }
  }

  @Override
  public CacheExpiredDao cacheExpiredDao() {
    // Same double-checked creation as localCacheDao, guarded by the same lock on this database
    // object.
    if (_cacheExpiredDao != null) {
      return _cacheExpiredDao;
    } else {
      synchronized(this) {
        if(_cacheExpiredDao == null) {
          _cacheExpiredDao = new CacheExpiredDao_Impl(this);
        }
        return _cacheExpiredDao;
      }
    }
  }
}
