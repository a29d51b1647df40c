/*
 * Declares the SQLite schema behind CacheDatabase as seventeen tables, checks an existing file
 * against that schema, and hands out seventeen lazily built DAO objects, each constructed with
 * this database. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and
 * validates the tables and writes the identity hash into room_master_table; RoomDatabase later
 * opens the helper that method returns. On every open, the delegate stores the connection in
 * mDatabase and prepares the invalidation tracker, whose table list in createInvalidationTracker
 * names the same seventeen tables. clearAllTables empties every table in one transaction, then
 * checkpoints and vacuums the file. The DAO getters share one pattern: a volatile field filled
 * once under a lock on this object.
 */
package com.privovio.chipkstockholder.model.room;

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

import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCacheDao;
import com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCacheDao;
import com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.newsread.NewsReadInfoDao;
import com.privovio.chipkstockholder.model.room.newsread.NewsReadInfoDao_Impl;
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCacheDao;
import com.privovio.chipkstockholder.model.room.pickstock.PickStockCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCacheDao;
import com.privovio.chipkstockholder.model.room.property.EtfPropertyCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.property.StockPropertyCacheDao;
import com.privovio.chipkstockholder.model.room.property.StockPropertyCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCacheDao;
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCacheDao;
import com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCacheDao;
import com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao_Impl;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCacheDao;
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCacheDao;
import com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCacheDao;
import com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCacheDao;
import com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCacheDao_Impl;
import com.privovio.chipkstockholder.model.room.useroperation.UserOperationDao;
import com.privovio.chipkstockholder.model.room.useroperation.UserOperationDao_Impl;
import com.privovio.chipkstockholder.model.room.voucher.VoucherCacheDao;
import com.privovio.chipkstockholder.model.room.voucher.VoucherCacheDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class. It supplies the open helper, invalidation tracker, table clearing and
 * converter lookups that RoomDatabase asks for, and it implements the DAO accessors declared by
 * CacheDatabase. The class is final, so it cannot be subclassed to change that behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // Cached DAO returned by
  // stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao(). It stays null until
  // that accessor first runs. volatile lets the getter's unlocked null check see the object only
  // after its construction inside the synchronized block has finished, so no caller gets a
  // half-built instance.
  private volatile StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao _stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao;

  // Cached result of companyEquityCacheDao(). It is null until first use and volatile for the same
  // unlocked read in its getter.
  private volatile CompanyEquityCacheDao _companyEquityCacheDao;

  // Cached result of stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao(). It is
  // written once under the lock and read without it afterwards.
  private volatile StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao _stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao;

  // Cached result of stockHolderAboutNearFourWeekChangeRateCacheDao(). It is null until that
  // accessor is first called.
  private volatile StockHolderAboutNearFourWeekChangeRateCacheDao _stockHolderAboutNearFourWeekChangeRateCacheDao;

  // Cached result of stockHolderRankingCacheDao(). It is volatile so the lock-free fast path in
  // the getter is sound.
  private volatile StockHolderRankingCacheDao _stockHolderRankingCacheDao;

  // Cached result of newsReadInfoDao(). It is built on the first call and reused on every later
  // one.
  private volatile NewsReadInfoDao _newsReadInfoDao;

  // Cached result of cmPortalTargetCacheDao(). It is null until the first call.
  private volatile CmPortalTargetCacheDao _cmPortalTargetCacheDao;

  // Cached result of stockPropertyCacheDao(). It is filled once inside the synchronized block of
  // its getter.
  private volatile StockPropertyCacheDao _stockPropertyCacheDao;

  // Cached result of etfPropertyCacheDao(). It is kept apart from the stock property DAO even
  // though the two tables share a column layout.
  private volatile EtfPropertyCacheDao _etfPropertyCacheDao;

  // Cached result of stockLegalPersonTradeHistoryCacheDao(). It is volatile for the unlocked first
  // check.
  private volatile StockLegalPersonTradeHistoryCacheDao _stockLegalPersonTradeHistoryCacheDao;

  // Cached result of dtno15444974StockInformationCacheDao(). It is null until first requested.
  private volatile Dtno15444974StockInformationCacheDao _dtno15444974StockInformationCacheDao;

  // Cached result of dtno15444903StockInformationCacheDao(). It is null until first requested.
  private volatile Dtno15444903StockInformationCacheDao _dtno15444903StockInformationCacheDao;

  // Cached result of stockDividendCacheDao(). It is filled once and never cleared by this class.
  private volatile StockDividendCacheDao _stockDividendCacheDao;

  // Cached result of taiexHistoryCacheDao(). It is volatile for the same double-checked pattern as
  // the other fields.
  private volatile TaiexHistoryCacheDao _taiexHistoryCacheDao;

  // Cached result of pickStockCacheDao(). It is null until first use.
  private volatile PickStockCacheDao _pickStockCacheDao;

  // Cached result of userOperationDao(). It is built lazily under the database-wide lock.
  private volatile UserOperationDao _userOperationDao;

  // Cached result of voucherDao(). The field name and the accessor name differ, but they belong
  // together.
  private volatile VoucherCacheDao _voucherCacheDao;

  // RoomDatabase calls this while it is being initialised with the builder's configuration. It
  // builds a RoomOpenHelper around an anonymous delegate that knows this schema. It then asks the
  // configuration's open-helper factory for the helper that will actually open the file. Nothing
  // is opened here; opening happens later, on first database access.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 7 is the schema version. When an existing file reports a different version, RoomOpenHelper
    // looks for migrations supplied through the configuration and runs them before validation. A
    // brand-new file is built by createAllTables and stamped with 7. Any change to a table below
    // needs this number raised and a path from each older version, or opening older files fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs when the file has no schema yet, and again right after dropAllTables when the open
      // falls back to destroying data. IF NOT EXISTS keeps a repeated run from failing on tables
      // that are already present. Each statement must describe its table exactly as the matching
      // block in onValidateSchema does; otherwise the next validation fails even though creation
      // succeeded.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite key (comm_key, date) allows one row per comm_key per date, so a single
        // comm_key can hold many dated rows. All nineteen columns are NOT NULL, including
        // expired_time. Every table here carries expired_time except the ranking, news read and
        // user operation tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache` (`comm_key` TEXT NOT NULL, `date` INTEGER NOT NULL, `close_price` REAL NOT NULL, `below_ten_depository_rate` REAL NOT NULL, `below_thirty_depository_rate` REAL NOT NULL, `below_fifty_depository_rate` REAL NOT NULL, `below_hundred_depository_rate` REAL NOT NULL, `below_two_hundred_depository_rate` REAL NOT NULL, `over_two_hundred_depository_rate` REAL NOT NULL, `over_four_hundred_depository_rate` REAL NOT NULL, `over_six_hundred_depository_rate` REAL NOT NULL, `over_eight_hundred_depository_rate` REAL NOT NULL, `over_thousand_depository_rate` REAL NOT NULL, `over_two_hundred_stock_number_of_people` INTEGER NOT NULL, `over_four_hundred_stock_number_of_people` INTEGER NOT NULL, `over_six_hundred_stock_number_of_people` INTEGER NOT NULL, `over_eight_hundred_stock_number_of_people` INTEGER NOT NULL, `over_thousand_stock_number_of_people` INTEGER NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`, `date`))");
        // Keyed by comm_key alone, so each comm_key has at most one row. Unlike most tables here,
        // comm_name is NOT NULL, so a row cannot be stored without a name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_company_equity_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT NOT NULL, `equity` INTEGER NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // One row per comm_key. Every column besides comm_key and expired_time is nullable, so a
        // row may carry a name and only some of its twelve rate values, with the rest stored as
        // SQL NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT, `over_hundred_depository_rate` REAL, `over_two_hundred_depository_rate` REAL, `over_four_hundred_depository_rate` REAL, `over_six_hundred_depository_rate` REAL, `over_eight_hundred_depository_rate` REAL, `over_thousand_depository_rate` REAL, `one_week_over_hundred_change_rate` REAL, `one_week_over_two_hundred_change_rate` REAL, `one_week_over_four_hundred_change_rate` REAL, `one_week_over_six_hundred_change_rate` REAL, `one_week_over_eight_hundred_change_rate` REAL, `one_week_over_thousand_change_rate` REAL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // Same idea as the previous table: a nullable comm_name and six nullable near_four_week
        // rates per comm_key, plus a required expired_time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_holder_about_near_four_week_change_rate_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT, `near_four_week_hundred_depository_change_rate` REAL, `near_four_week_two_hundred_depository_change_rate` REAL, `near_four_week_four_hundred_depository_change_rate` REAL, `near_four_week_six_hundred_depository_change_rate` REAL, `near_four_week_eight_hundred_depository_change_rate` REAL, `near_four_week_thousand_depository_change_rate` REAL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // The composite key (comm_key, user_identity) keeps the same comm_key once per
        // user_identity, so entries for different identities never overwrite each other. There is
        // no expired_time column here, and every column is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_holder_ranking_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT NOT NULL, `big_count` INTEGER NOT NULL, `small_count` INTEGER NOT NULL, `user_identity` TEXT NOT NULL, PRIMARY KEY(`comm_key`, `user_identity`))");
        // Both columns form the key and there are no others. A row therefore only records that a
        // news_id is paired with a user_identity, and the same news_id can appear once for each
        // identity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_news_read_info` (`news_id` INTEGER NOT NULL, `user_identity` TEXT NOT NULL, PRIMARY KEY(`news_id`, `user_identity`))");
        // id is declared exactly INTEGER and is the sole key, which in SQLite makes it an alias of
        // the rowid. Inserting a row with a null id therefore assigns a fresh rowid instead of
        // storing null. All five text columns and expired_time are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_portal_target_cache` (`id` INTEGER, `tse_and_otc` TEXT NOT NULL, `stock_futures` TEXT NOT NULL, `day_trade` TEXT NOT NULL, `issuance_of_convertible_bonds` TEXT NOT NULL, `issuance_of_warrants` TEXT NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per comm_key. comm_name and tse_or_otc may be null; only the key and
        // expired_time are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_property_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT, `tse_or_otc` INTEGER, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // Same columns as app_stock_property_cache but a separate table, so one comm_key can be
        // present in both with different values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_etf_property_cache` (`comm_key` TEXT NOT NULL, `comm_name` TEXT, `tse_or_otc` INTEGER, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // Keyed by (comm_key, date) like the first table. It has fifteen NOT NULL columns covering
        // prices, moving averages, trade amounts, price change and total volume for each day.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_legal_person_trade_history_cache` (`comm_key` TEXT NOT NULL, `date` INTEGER NOT NULL, `close_price` REAL NOT NULL, `open_price` REAL NOT NULL, `highest_price` REAL NOT NULL, `lowest_price` REAL NOT NULL, `moving_average_five_day` REAL NOT NULL, `moving_average_twenty_day` REAL NOT NULL, `moving_average_sixty_day` REAL NOT NULL, `foreign_trade` INTEGER NOT NULL, `investment_trust_trade` INTEGER NOT NULL, `dealer_trade` INTEGER NOT NULL, `price_changed` REAL NOT NULL, `total_volume` INTEGER NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`, `date`))");
        // One row per comm_key with ten columns. year is stored as TEXT, and every figure other
        // than expired_time is nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_dtno_15444974_stock_information_cache` (`comm_key` TEXT NOT NULL, `year` TEXT, `industry_classification` TEXT, `tse_or_etc` INTEGER, `equity` REAL, `eps` REAL, `p_divide_e_ratio` REAL, `net_worth_ratio` REAL, `yield_rate` REAL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // One row per comm_key with eleven columns. The two accumulation columns are INTEGER and
        // the ratios are REAL; all of them apart from the key and expired_time are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_dtno_15444903_stock_information_cache` (`comm_key` TEXT NOT NULL, `year` TEXT, `net_worth` REAL, `roe` REAL, `roa` REAL, `gross_margin` REAL, `operating_rate` REAL, `net_interest_rate` REAL, `net_profit_accumulation_after_tax` INTEGER, `operating_income_accumulation` INTEGER, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // At most one row per comm_key, holding a nullable year and a nullable latest_dividend.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_stock_dividend_cache` (`comm_key` TEXT NOT NULL, `year` TEXT, `latest_dividend` REAL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // Keyed only by time_in_millis, with no comm_key, so each instant holds a single row. All
        // twelve columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_taiex_history_cache` (`time_in_millis` INTEGER NOT NULL, `close_price` REAL NOT NULL, `open_price` REAL NOT NULL, `highest_price` REAL NOT NULL, `lowest_price` REAL NOT NULL, `price_change` REAL NOT NULL, `moving_average_five_day` REAL NOT NULL, `moving_average_twenty_day` REAL NOT NULL, `moving_average_sixty_day` REAL NOT NULL, `total_volume_in_hundred_million` REAL NOT NULL, `legal_person_trade_in_thousand` INTEGER NOT NULL, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`time_in_millis`))");
        // id is a rowid alias, as in app_portal_target_cache. comm_key is nullable and not part of
        // the key, so several rows may share the same type and comm_key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_pick_stock` (`id` INTEGER, `type` INTEGER NOT NULL, `comm_key` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Rowid-alias id with NOT NULL member_pk and operation. There is no expiry column, and
        // nothing in the key stops the same (member_pk, operation) pair from being stored
        // repeatedly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_user_operation_table` (`id` INTEGER, `member_pk` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per comm_key, holding list_voucher_data as a single nullable TEXT value next to
        // the required expired_time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_voucher` (`comm_key` TEXT NOT NULL, `list_voucher_data` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`comm_key`))");
        // Bookkeeping table that RoomOpenHelper reads on every open to compare the stored identity
        // hash with the one this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one identity row. The
        // stored string must equal the first identity string passed to RoomOpenHelper after the
        // delegate. If a file at the same version holds neither that string nor the second one,
        // RoomOpenHelper refuses to open it and throws.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '829b9e84b779edcd514934254b397f0e')");
      }

      // Used when opening falls back to discarding data instead of migrating. It drops each of the
      // seventeen entity tables but leaves room_master_table in place; that table's row is
      // overwritten when createAllTables runs next.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_company_equity_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_holder_about_near_four_week_change_rate_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_holder_ranking_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_news_read_info`");
        _db.execSQL("DROP TABLE IF EXISTS `app_portal_target_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_property_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_etf_property_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_legal_person_trade_history_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_dtno_15444974_stock_information_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_dtno_15444903_stock_information_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_stock_dividend_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_taiex_history_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_pick_stock`");
        _db.execSQL("DROP TABLE IF EXISTS `app_user_operation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `app_voucher`");
        // mCallbacks holds the callbacks registered on the database builder. It is null when none
        // were added, so each hook checks for null before looping.
        if (mCallbacks != null) {
          // Index loop with the size read once. Callbacks run in registration order, and each one
          // sees the database after every table is gone.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this only for a newly created file, after createAllTables has run, so
      // callbacks can insert seed rows into the empty tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation, migration and identity check and before DAOs use
      // the connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is the RoomDatabase field that holds the open connection. It is assigned
        // before the tracker is initialised and before callbacks run, so both already find an open
        // database.
        mDatabase = _db;
        // Sets up change tracking on this connection, so that queries observing the tables named
        // in createInvalidationTracker are told when those tables are written.
        internalInitInvalidationTracker(_db);
        // Callbacks receive onOpen last, after the tracker is ready, so anything they do runs on a
        // fully prepared database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations and removes any full-text-search sync triggers so migrations can
      // alter tables freely. This schema has no such tables, which matches the empty shadow-table
      // map in createInvalidationTracker.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after migrations, because this schema declares no full-text tables
      // and no views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table in the file with the shape this code expects, in the same order as
      // createAllTables, and stops at the first mismatch. A failed result carries the table name,
      // its entity class and both descriptions. RoomOpenHelper turns that result into an
      // IllegalStateException, so a faulty migration fails on open rather than at the first query.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 19 equals the column count. Each Column gives the name, SQL type, whether it is
        // NOT NULL, its position in the primary key (counting from 1, and 0 when outside the key)
        // and a null default value.
        final HashMap<String, TableInfo.Column> _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = new HashMap<String, TableInfo.Column>(19);
        // comm_key is key position 1. Changing its notNull flag or type without changing the
        // CREATE statement in step would make validation fail.
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 puts date second in the key, after comm_key at 1. This must match PRIMARY
        // KEY(`comm_key`, `date`); swapping the order in only one place breaks validation.
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("close_price", new TableInfo.Column("close_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("below_ten_depository_rate", new TableInfo.Column("below_ten_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("below_thirty_depository_rate", new TableInfo.Column("below_thirty_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("below_fifty_depository_rate", new TableInfo.Column("below_fifty_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("below_hundred_depository_rate", new TableInfo.Column("below_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("below_two_hundred_depository_rate", new TableInfo.Column("below_two_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_two_hundred_depository_rate", new TableInfo.Column("over_two_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_four_hundred_depository_rate", new TableInfo.Column("over_four_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_six_hundred_depository_rate", new TableInfo.Column("over_six_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_eight_hundred_depository_rate", new TableInfo.Column("over_eight_hundred_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_thousand_depository_rate", new TableInfo.Column("over_thousand_depository_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_two_hundred_stock_number_of_people", new TableInfo.Column("over_two_hundred_stock_number_of_people", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_four_hundred_stock_number_of_people", new TableInfo.Column("over_four_hundred_stock_number_of_people", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_six_hundred_stock_number_of_people", new TableInfo.Column("over_six_hundred_stock_number_of_people", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_eight_hundred_stock_number_of_people", new TableInfo.Column("over_eight_hundred_stock_number_of_people", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("over_thousand_stock_number_of_people", new TableInfo.Column("over_thousand_stock_number_of_people", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // expired_time is INTEGER and NOT NULL in every table that has it, and each validation
        // block repeats that flag.
        _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are declared, so the table in the file must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are expected. An index added to the table without also being listed here
        // would make the comparison below fail.
        final HashSet<TableInfo.Index> _indicesStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = new TableInfo("app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache", _columnsStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache, _foreignKeysStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache, _indicesStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache);
        // Reads the table's actual columns, keys and indices from the open file. A missing table
        // reads back with no columns and therefore differs from the expected shape.
        final TableInfo _existingStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = TableInfo.read(_db, "app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache");
        // Equality covers the table name, every column's type, nullability and key position, the
        // foreign keys and the indices, so any one of these differing is enough to fail.
        if (! _infoStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.equals(_existingStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache)) {
          // Message format: table(entity class), then the expected and found descriptions, so the
          // log shows exactly which column or key differs.
          return new RoomOpenHelper.ValidationResult(false, "app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache(com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache).\n"
                  + " Expected:\n" + _infoStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache + "\n"
                  + " Found:\n" + _existingStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache);
        }
        // Four columns, all NOT NULL, keyed by comm_key alone.
        final HashMap<String, TableInfo.Column> _columnsCompanyEquityCache = new HashMap<String, TableInfo.Column>(4);
        _columnsCompanyEquityCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // true mirrors comm_name TEXT NOT NULL in createAllTables. The property and stock holder
        // rate tables use false for comm_name instead.
        _columnsCompanyEquityCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyEquityCache.put("equity", new TableInfo.Column("equity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompanyEquityCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompanyEquityCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompanyEquityCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompanyEquityCache = new TableInfo("app_company_equity_cache", _columnsCompanyEquityCache, _foreignKeysCompanyEquityCache, _indicesCompanyEquityCache);
        // Same read-and-compare step as the first table. A mismatch here returns before any later
        // table is checked.
        final TableInfo _existingCompanyEquityCache = TableInfo.read(_db, "app_company_equity_cache");
        if (! _infoCompanyEquityCache.equals(_existingCompanyEquityCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_company_equity_cache(com.privovio.chipkstockholder.model.room.companyequity.CompanyEquityCache).\n"
                  + " Expected:\n" + _infoCompanyEquityCache + "\n"
                  + " Found:\n" + _existingCompanyEquityCache);
        }
        // Fifteen columns. Only comm_key and expired_time are flagged NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = new HashMap<String, TableInfo.Column>(15);
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // false matches comm_name being declared without NOT NULL. Every rate column below is
        // described the same way.
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_hundred_depository_rate", new TableInfo.Column("over_hundred_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_two_hundred_depository_rate", new TableInfo.Column("over_two_hundred_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_four_hundred_depository_rate", new TableInfo.Column("over_four_hundred_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_six_hundred_depository_rate", new TableInfo.Column("over_six_hundred_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_eight_hundred_depository_rate", new TableInfo.Column("over_eight_hundred_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("over_thousand_depository_rate", new TableInfo.Column("over_thousand_depository_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_hundred_change_rate", new TableInfo.Column("one_week_over_hundred_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_two_hundred_change_rate", new TableInfo.Column("one_week_over_two_hundred_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_four_hundred_change_rate", new TableInfo.Column("one_week_over_four_hundred_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_six_hundred_change_rate", new TableInfo.Column("one_week_over_six_hundred_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_eight_hundred_change_rate", new TableInfo.Column("one_week_over_eight_hundred_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("one_week_over_thousand_change_rate", new TableInfo.Column("one_week_over_thousand_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = new TableInfo("app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache", _columnsStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache, _foreignKeysStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache, _indicesStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache);
        final TableInfo _existingStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = TableInfo.read(_db, "app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache");
        if (! _infoStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.equals(_existingStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache(com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache).\n"
                  + " Expected:\n" + _infoStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache + "\n"
                  + " Found:\n" + _existingStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache);
        }
        // Nine columns with the same nullability pattern as the previous table: key and expiry
        // required, everything else optional.
        final HashMap<String, TableInfo.Column> _columnsStockHolderAboutNearFourWeekChangeRateCache = new HashMap<String, TableInfo.Column>(9);
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_hundred_depository_change_rate", new TableInfo.Column("near_four_week_hundred_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_two_hundred_depository_change_rate", new TableInfo.Column("near_four_week_two_hundred_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_four_hundred_depository_change_rate", new TableInfo.Column("near_four_week_four_hundred_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_six_hundred_depository_change_rate", new TableInfo.Column("near_four_week_six_hundred_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_eight_hundred_depository_change_rate", new TableInfo.Column("near_four_week_eight_hundred_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("near_four_week_thousand_depository_change_rate", new TableInfo.Column("near_four_week_thousand_depository_change_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderAboutNearFourWeekChangeRateCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockHolderAboutNearFourWeekChangeRateCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockHolderAboutNearFourWeekChangeRateCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockHolderAboutNearFourWeekChangeRateCache = new TableInfo("app_stock_holder_about_near_four_week_change_rate_cache", _columnsStockHolderAboutNearFourWeekChangeRateCache, _foreignKeysStockHolderAboutNearFourWeekChangeRateCache, _indicesStockHolderAboutNearFourWeekChangeRateCache);
        final TableInfo _existingStockHolderAboutNearFourWeekChangeRateCache = TableInfo.read(_db, "app_stock_holder_about_near_four_week_change_rate_cache");
        if (! _infoStockHolderAboutNearFourWeekChangeRateCache.equals(_existingStockHolderAboutNearFourWeekChangeRateCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_holder_about_near_four_week_change_rate_cache(com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutNearFourWeekChangeRateCache).\n"
                  + " Expected:\n" + _infoStockHolderAboutNearFourWeekChangeRateCache + "\n"
                  + " Found:\n" + _existingStockHolderAboutNearFourWeekChangeRateCache);
        }
        // Five columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStockHolderRankingCache = new HashMap<String, TableInfo.Column>(5);
        _columnsStockHolderRankingCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderRankingCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderRankingCache.put("big_count", new TableInfo.Column("big_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockHolderRankingCache.put("small_count", new TableInfo.Column("small_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user_identity is key position 2, after comm_key at 1, matching PRIMARY KEY(`comm_key`,
        // `user_identity`).
        _columnsStockHolderRankingCache.put("user_identity", new TableInfo.Column("user_identity", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockHolderRankingCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockHolderRankingCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockHolderRankingCache = new TableInfo("app_stock_holder_ranking_cache", _columnsStockHolderRankingCache, _foreignKeysStockHolderRankingCache, _indicesStockHolderRankingCache);
        final TableInfo _existingStockHolderRankingCache = TableInfo.read(_db, "app_stock_holder_ranking_cache");
        if (! _infoStockHolderRankingCache.equals(_existingStockHolderRankingCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_holder_ranking_cache(com.privovio.chipkstockholder.model.room.stockholderrannking.StockHolderRankingCache).\n"
                  + " Expected:\n" + _infoStockHolderRankingCache + "\n"
                  + " Found:\n" + _existingStockHolderRankingCache);
        }
        // Two columns, both inside the key.
        final HashMap<String, TableInfo.Column> _columnsNewsReadInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsNewsReadInfo.put("news_id", new TableInfo.Column("news_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 2 keeps user_identity after news_id, matching the CREATE statement's key
        // order.
        _columnsNewsReadInfo.put("user_identity", new TableInfo.Column("user_identity", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsReadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsReadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsReadInfo = new TableInfo("app_news_read_info", _columnsNewsReadInfo, _foreignKeysNewsReadInfo, _indicesNewsReadInfo);
        final TableInfo _existingNewsReadInfo = TableInfo.read(_db, "app_news_read_info");
        if (! _infoNewsReadInfo.equals(_existingNewsReadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "app_news_read_info(com.privovio.chipkstockholder.model.room.newsread.NewsReadInfo).\n"
                  + " Expected:\n" + _infoNewsReadInfo + "\n"
                  + " Found:\n" + _existingNewsReadInfo);
        }
        // Seven columns; capacity matches.
        final HashMap<String, TableInfo.Column> _columnsPortalTargetCache = new HashMap<String, TableInfo.Column>(7);
        // notNull false together with key position 1 describes the nullable INTEGER id. Marking it
        // true would not match the table, which declares no NOT NULL on id.
        _columnsPortalTargetCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("tse_and_otc", new TableInfo.Column("tse_and_otc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("stock_futures", new TableInfo.Column("stock_futures", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("day_trade", new TableInfo.Column("day_trade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("issuance_of_convertible_bonds", new TableInfo.Column("issuance_of_convertible_bonds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("issuance_of_warrants", new TableInfo.Column("issuance_of_warrants", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPortalTargetCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPortalTargetCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPortalTargetCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPortalTargetCache = new TableInfo("app_portal_target_cache", _columnsPortalTargetCache, _foreignKeysPortalTargetCache, _indicesPortalTargetCache);
        final TableInfo _existingPortalTargetCache = TableInfo.read(_db, "app_portal_target_cache");
        if (! _infoPortalTargetCache.equals(_existingPortalTargetCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_portal_target_cache(com.privovio.chipkstockholder.model.room.cmportaltarget.CmPortalTargetCache).\n"
                  + " Expected:\n" + _infoPortalTargetCache + "\n"
                  + " Found:\n" + _existingPortalTargetCache);
        }
        // Four-column shape checked for app_stock_property_cache, with only comm_key and
        // expired_time required.
        final HashMap<String, TableInfo.Column> _columnsStockPropertyCache = new HashMap<String, TableInfo.Column>(4);
        _columnsStockPropertyCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockPropertyCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockPropertyCache.put("tse_or_otc", new TableInfo.Column("tse_or_otc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockPropertyCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockPropertyCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockPropertyCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockPropertyCache = new TableInfo("app_stock_property_cache", _columnsStockPropertyCache, _foreignKeysStockPropertyCache, _indicesStockPropertyCache);
        final TableInfo _existingStockPropertyCache = TableInfo.read(_db, "app_stock_property_cache");
        if (! _infoStockPropertyCache.equals(_existingStockPropertyCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_property_cache(com.privovio.chipkstockholder.model.room.property.StockPropertyCache).\n"
                  + " Expected:\n" + _infoStockPropertyCache + "\n"
                  + " Found:\n" + _existingStockPropertyCache);
        }
        // Identical column list, checked against app_etf_property_cache; the two tables are
        // validated separately.
        final HashMap<String, TableInfo.Column> _columnsEtfPropertyCache = new HashMap<String, TableInfo.Column>(4);
        _columnsEtfPropertyCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtfPropertyCache.put("comm_name", new TableInfo.Column("comm_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtfPropertyCache.put("tse_or_otc", new TableInfo.Column("tse_or_otc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEtfPropertyCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEtfPropertyCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEtfPropertyCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEtfPropertyCache = new TableInfo("app_etf_property_cache", _columnsEtfPropertyCache, _foreignKeysEtfPropertyCache, _indicesEtfPropertyCache);
        final TableInfo _existingEtfPropertyCache = TableInfo.read(_db, "app_etf_property_cache");
        if (! _infoEtfPropertyCache.equals(_existingEtfPropertyCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_etf_property_cache(com.privovio.chipkstockholder.model.room.property.EtfPropertyCache).\n"
                  + " Expected:\n" + _infoEtfPropertyCache + "\n"
                  + " Found:\n" + _existingEtfPropertyCache);
        }
        // Fifteen NOT NULL columns, with comm_key and date forming the key in that order.
        final HashMap<String, TableInfo.Column> _columnsStockLegalPersonTradeHistoryCache = new HashMap<String, TableInfo.Column>(15);
        _columnsStockLegalPersonTradeHistoryCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("date", new TableInfo.Column("date", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("close_price", new TableInfo.Column("close_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("open_price", new TableInfo.Column("open_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("highest_price", new TableInfo.Column("highest_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("lowest_price", new TableInfo.Column("lowest_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("moving_average_five_day", new TableInfo.Column("moving_average_five_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("moving_average_twenty_day", new TableInfo.Column("moving_average_twenty_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("moving_average_sixty_day", new TableInfo.Column("moving_average_sixty_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("foreign_trade", new TableInfo.Column("foreign_trade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("investment_trust_trade", new TableInfo.Column("investment_trust_trade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("dealer_trade", new TableInfo.Column("dealer_trade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("price_changed", new TableInfo.Column("price_changed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("total_volume", new TableInfo.Column("total_volume", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockLegalPersonTradeHistoryCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockLegalPersonTradeHistoryCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockLegalPersonTradeHistoryCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockLegalPersonTradeHistoryCache = new TableInfo("app_stock_legal_person_trade_history_cache", _columnsStockLegalPersonTradeHistoryCache, _foreignKeysStockLegalPersonTradeHistoryCache, _indicesStockLegalPersonTradeHistoryCache);
        final TableInfo _existingStockLegalPersonTradeHistoryCache = TableInfo.read(_db, "app_stock_legal_person_trade_history_cache");
        if (! _infoStockLegalPersonTradeHistoryCache.equals(_existingStockLegalPersonTradeHistoryCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_legal_person_trade_history_cache(com.privovio.chipkstockholder.model.room.stocklegalperson.StockLegalPersonTradeHistoryCache).\n"
                  + " Expected:\n" + _infoStockLegalPersonTradeHistoryCache + "\n"
                  + " Found:\n" + _existingStockLegalPersonTradeHistoryCache);
        }
        // Ten columns; capacity matches.
        final HashMap<String, TableInfo.Column> _columnsDtno15444974StockInformationCache = new HashMap<String, TableInfo.Column>(10);
        _columnsDtno15444974StockInformationCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("industry_classification", new TableInfo.Column("industry_classification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tse_or_etc is the column name exactly as declared in createAllTables; validation matches
        // columns by exact name.
        _columnsDtno15444974StockInformationCache.put("tse_or_etc", new TableInfo.Column("tse_or_etc", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("equity", new TableInfo.Column("equity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("eps", new TableInfo.Column("eps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("p_divide_e_ratio", new TableInfo.Column("p_divide_e_ratio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("net_worth_ratio", new TableInfo.Column("net_worth_ratio", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("yield_rate", new TableInfo.Column("yield_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444974StockInformationCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDtno15444974StockInformationCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDtno15444974StockInformationCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDtno15444974StockInformationCache = new TableInfo("app_dtno_15444974_stock_information_cache", _columnsDtno15444974StockInformationCache, _foreignKeysDtno15444974StockInformationCache, _indicesDtno15444974StockInformationCache);
        final TableInfo _existingDtno15444974StockInformationCache = TableInfo.read(_db, "app_dtno_15444974_stock_information_cache");
        if (! _infoDtno15444974StockInformationCache.equals(_existingDtno15444974StockInformationCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_dtno_15444974_stock_information_cache(com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444974StockInformationCache).\n"
                  + " Expected:\n" + _infoDtno15444974StockInformationCache + "\n"
                  + " Found:\n" + _existingDtno15444974StockInformationCache);
        }
        // Eleven columns. The two accumulation fields are INTEGER and the other figures REAL.
        final HashMap<String, TableInfo.Column> _columnsDtno15444903StockInformationCache = new HashMap<String, TableInfo.Column>(11);
        _columnsDtno15444903StockInformationCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("net_worth", new TableInfo.Column("net_worth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("roe", new TableInfo.Column("roe", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("roa", new TableInfo.Column("roa", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("gross_margin", new TableInfo.Column("gross_margin", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("operating_rate", new TableInfo.Column("operating_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("net_interest_rate", new TableInfo.Column("net_interest_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("net_profit_accumulation_after_tax", new TableInfo.Column("net_profit_accumulation_after_tax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("operating_income_accumulation", new TableInfo.Column("operating_income_accumulation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtno15444903StockInformationCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDtno15444903StockInformationCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDtno15444903StockInformationCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDtno15444903StockInformationCache = new TableInfo("app_dtno_15444903_stock_information_cache", _columnsDtno15444903StockInformationCache, _foreignKeysDtno15444903StockInformationCache, _indicesDtno15444903StockInformationCache);
        final TableInfo _existingDtno15444903StockInformationCache = TableInfo.read(_db, "app_dtno_15444903_stock_information_cache");
        if (! _infoDtno15444903StockInformationCache.equals(_existingDtno15444903StockInformationCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_dtno_15444903_stock_information_cache(com.privovio.chipkstockholder.model.room.stockInformation.Dtno15444903StockInformationCache).\n"
                  + " Expected:\n" + _infoDtno15444903StockInformationCache + "\n"
                  + " Found:\n" + _existingDtno15444903StockInformationCache);
        }
        // Four columns.
        final HashMap<String, TableInfo.Column> _columnsStockDividendCache = new HashMap<String, TableInfo.Column>(4);
        _columnsStockDividendCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockDividendCache.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockDividendCache.put("latest_dividend", new TableInfo.Column("latest_dividend", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStockDividendCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockDividendCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockDividendCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockDividendCache = new TableInfo("app_stock_dividend_cache", _columnsStockDividendCache, _foreignKeysStockDividendCache, _indicesStockDividendCache);
        final TableInfo _existingStockDividendCache = TableInfo.read(_db, "app_stock_dividend_cache");
        if (! _infoStockDividendCache.equals(_existingStockDividendCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_stock_dividend_cache(com.privovio.chipkstockholder.model.room.stockInformation.StockDividendCache).\n"
                  + " Expected:\n" + _infoStockDividendCache + "\n"
                  + " Found:\n" + _existingStockDividendCache);
        }
        // Twelve columns. time_in_millis is the only key column, so there is no second key
        // position in this table.
        final HashMap<String, TableInfo.Column> _columnsTaiexHistoryCache = new HashMap<String, TableInfo.Column>(12);
        _columnsTaiexHistoryCache.put("time_in_millis", new TableInfo.Column("time_in_millis", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("close_price", new TableInfo.Column("close_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("open_price", new TableInfo.Column("open_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("highest_price", new TableInfo.Column("highest_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("lowest_price", new TableInfo.Column("lowest_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("price_change", new TableInfo.Column("price_change", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("moving_average_five_day", new TableInfo.Column("moving_average_five_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("moving_average_twenty_day", new TableInfo.Column("moving_average_twenty_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("moving_average_sixty_day", new TableInfo.Column("moving_average_sixty_day", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("total_volume_in_hundred_million", new TableInfo.Column("total_volume_in_hundred_million", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("legal_person_trade_in_thousand", new TableInfo.Column("legal_person_trade_in_thousand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaiexHistoryCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaiexHistoryCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaiexHistoryCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaiexHistoryCache = new TableInfo("app_taiex_history_cache", _columnsTaiexHistoryCache, _foreignKeysTaiexHistoryCache, _indicesTaiexHistoryCache);
        final TableInfo _existingTaiexHistoryCache = TableInfo.read(_db, "app_taiex_history_cache");
        if (! _infoTaiexHistoryCache.equals(_existingTaiexHistoryCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_taiex_history_cache(com.privovio.chipkstockholder.model.room.taiexhistory.TaiexHistoryCache).\n"
                  + " Expected:\n" + _infoTaiexHistoryCache + "\n"
                  + " Found:\n" + _existingTaiexHistoryCache);
        }
        // Four columns. id is a nullable key, as in app_portal_target_cache.
        final HashMap<String, TableInfo.Column> _columnsPickStockCache = new HashMap<String, TableInfo.Column>(4);
        _columnsPickStockCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPickStockCache.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPickStockCache.put("comm_key", new TableInfo.Column("comm_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPickStockCache.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPickStockCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPickStockCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPickStockCache = new TableInfo("app_pick_stock", _columnsPickStockCache, _foreignKeysPickStockCache, _indicesPickStockCache);
        final TableInfo _existingPickStockCache = TableInfo.read(_db, "app_pick_stock");
        if (! _infoPickStockCache.equals(_existingPickStockCache)) {
          return new RoomOpenHelper.ValidationResult(false, "app_pick_stock(com.privovio.chipkstockholder.model.room.pickstock.PickStockCache).\n"
                  + " Expected:\n" + _infoPickStockCache + "\n"
                  + " Found:\n" + _existingPickStockCache);
        }
        // Three columns: nullable key id plus two required integers.
        final HashMap<String, TableInfo.Column> _columnsUserOperationTable = new HashMap<String, TableInfo.Column>(3);
        _columnsUserOperationTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOperationTable.put("member_pk", new TableInfo.Column("member_pk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserOperationTable.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOperationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserOperationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserOperationTable = new TableInfo("app_user_operation_table", _columnsUserOperationTable, _foreignKeysUserOperationTable, _indicesUserOperationTable);
        final TableInfo _existingUserOperationTable = TableInfo.read(_db, "app_user_operation_table");
        if (! _infoUserOperationTable.equals(_existingUserOperationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "app_user_operation_table(com.privovio.chipkstockholder.model.room.useroperation.UserOperation).\n"
                  + " Expected:\n" + _infoUserOperationTable + "\n"
                  + " Found:\n" + _existingUserOperationTable);
        }
        // Three columns. list_voucher_data is nullable and not part of the key.
        final HashMap<String, TableInfo.Column> _columnsVoucher = new HashMap<String, TableInfo.Column>(3);
        _columnsVoucher.put("comm_key", new TableInfo.Column("comm_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("list_voucher_data", new TableInfo.Column("list_voucher_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVoucher.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoucher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoucher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoucher = new TableInfo("app_voucher", _columnsVoucher, _foreignKeysVoucher, _indicesVoucher);
        final TableInfo _existingVoucher = TableInfo.read(_db, "app_voucher");
        if (! _infoVoucher.equals(_existingVoucher)) {
          return new RoomOpenHelper.ValidationResult(false, "app_voucher(com.privovio.chipkstockholder.model.room.voucher.VoucherCache).\n"
                  + " Expected:\n" + _infoVoucher + "\n"
                  + " Found:\n" + _existingVoucher);
        }
        // Reached only when all seventeen tables matched their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "829b9e84b779edcd514934254b397f0e", "4a2455f35a1d3afa17bb8194efd94602");
    // configuration.name becomes the file name. Under the SupportSQLiteOpenHelper contract, a null
    // name gives an in-memory database. The callback wired in here is the RoomOpenHelper built
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the kind of helper is chosen there. RoomDatabase
    // keeps the returned helper and opens it on first access, which is when the delegate's hooks
    // run.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the seventeen table names that observers may watch. The names must match the CREATE
  // statements exactly, and an observer naming a table not in this list is rejected. The
  // shadow-table map is empty because there are no full-text tables, and the view map is empty
  // because no views are declared.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache","app_company_equity_cache","app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache","app_stock_holder_about_near_four_week_change_rate_cache","app_stock_holder_ranking_cache","app_news_read_info","app_portal_target_cache","app_stock_property_cache","app_etf_property_cache","app_stock_legal_person_trade_history_cache","app_dtno_15444974_stock_information_cache","app_dtno_15444903_stock_information_cache","app_stock_dividend_cache","app_taiex_history_cache","app_pick_stock","app_user_operation_table","app_voucher");
  }

  // Deletes every row from all seventeen tables while keeping the tables and room_master_table, so
  // the schema and the identity check are unaffected.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because this
    // touches every table and may vacuum the file.
    super.assertNotMainThread();
    // If the database was not open yet, opening it here may first run creation, migration and
    // validation.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase rather than _db also lets the invalidation tracker react, so
      // observers hear about the deletions. All seventeen deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache`");
      _db.execSQL("DELETE FROM `app_company_equity_cache`");
      _db.execSQL("DELETE FROM `app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache`");
      _db.execSQL("DELETE FROM `app_stock_holder_about_near_four_week_change_rate_cache`");
      _db.execSQL("DELETE FROM `app_stock_holder_ranking_cache`");
      _db.execSQL("DELETE FROM `app_news_read_info`");
      _db.execSQL("DELETE FROM `app_portal_target_cache`");
      _db.execSQL("DELETE FROM `app_stock_property_cache`");
      _db.execSQL("DELETE FROM `app_etf_property_cache`");
      _db.execSQL("DELETE FROM `app_stock_legal_person_trade_history_cache`");
      _db.execSQL("DELETE FROM `app_dtno_15444974_stock_information_cache`");
      _db.execSQL("DELETE FROM `app_dtno_15444903_stock_information_cache`");
      _db.execSQL("DELETE FROM `app_stock_dividend_cache`");
      _db.execSQL("DELETE FROM `app_taiex_history_cache`");
      _db.execSQL("DELETE FROM `app_pick_stock`");
      _db.execSQL("DELETE FROM `app_user_operation_table`");
      _db.execSQL("DELETE FROM `app_voucher`");
      // Without this mark, endTransaction rolls the deletes back. The mark is never reached when
      // any DELETE throws.
      super.setTransactionSuccessful();
    } finally {
      // Placed in finally so that a failed DELETE still ends the transaction, rolling it back,
      // before the exception propagates.
      super.endTransaction();
      // Runs a full write-ahead-log checkpoint; the returned cursor is closed at once because only
      // the side effect matters. This happens even after a rollback.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller already held an outer transaction,
      // the nested end above leaves it open, so the vacuum is skipped and the freed pages stay in
      // the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports as required.
  // RoomDatabase uses this map when it checks the type converter objects supplied to the builder.
  // There is one entry per DAO, seventeen in all.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao.class, StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompanyEquityCacheDao.class, CompanyEquityCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao.class, StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockHolderAboutNearFourWeekChangeRateCacheDao.class, StockHolderAboutNearFourWeekChangeRateCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockHolderRankingCacheDao.class, StockHolderRankingCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewsReadInfoDao.class, NewsReadInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CmPortalTargetCacheDao.class, CmPortalTargetCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockPropertyCacheDao.class, StockPropertyCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EtfPropertyCacheDao.class, EtfPropertyCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockLegalPersonTradeHistoryCacheDao.class, StockLegalPersonTradeHistoryCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Dtno15444974StockInformationCacheDao.class, Dtno15444974StockInformationCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Dtno15444903StockInformationCacheDao.class, Dtno15444903StockInformationCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StockDividendCacheDao.class, StockDividendCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaiexHistoryCacheDao.class, TaiexHistoryCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PickStockCacheDao.class, PickStockCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserOperationDao.class, UserOperationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VoucherCacheDao.class, VoucherCacheDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so this returns a new empty set and the builder needs no
  // spec instances.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations exist, so moving a file from an older version to 7 depends entirely on
  // migrations or fallback settings given to the builder.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList over an empty array yields a fixed-size empty list, so adding to it throws.
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Double-checked lazy creation, shared by every DAO getter below. The unlocked read returns an
  // existing object without locking, and only the first callers enter the lock. The Impl receives
  // this database, so its queries go through this connection and tracker. Every later call returns
  // the same instance.
  @Override
  public StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao(
      ) {
    // Fast path: once the volatile field is set, callers never touch the lock again.
    if (_stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao != null) {
      return _stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao;
    } else {
      // Every getter locks this same object, so first calls to different DAOs on different threads
      // briefly wait on one another.
      synchronized(this) {
        // Second check inside the lock. A thread that waited while another thread created the DAO
        // must reuse that instance rather than build a second one.
        if(_stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao == null) {
          _stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao = new StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao_Impl(this);
        }
        return _stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao;
      }
    }
  }

  // Same lazy pattern. It creates CompanyEquityCacheDao_Impl on the first call and returns that
  // same object afterwards.
  @Override
  public CompanyEquityCacheDao companyEquityCacheDao() {
    if (_companyEquityCacheDao != null) {
      return _companyEquityCacheDao;
    } else {
      synchronized(this) {
        if(_companyEquityCacheDao == null) {
          _companyEquityCacheDao = new CompanyEquityCacheDao_Impl(this);
        }
        return _companyEquityCacheDao;
      }
    }
  }

  // Same double-checked pattern, backed by
  // _stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao.
  @Override
  public StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao(
      ) {
    if (_stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao != null) {
      return _stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao;
    } else {
      synchronized(this) {
        if(_stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao == null) {
          _stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao = new StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao_Impl(this);
        }
        return _stockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao;
      }
    }
  }

  // Same double-checked pattern, creating StockHolderAboutNearFourWeekChangeRateCacheDao_Impl
  // once.
  @Override
  public StockHolderAboutNearFourWeekChangeRateCacheDao stockHolderAboutNearFourWeekChangeRateCacheDao(
      ) {
    if (_stockHolderAboutNearFourWeekChangeRateCacheDao != null) {
      return _stockHolderAboutNearFourWeekChangeRateCacheDao;
    } else {
      synchronized(this) {
        if(_stockHolderAboutNearFourWeekChangeRateCacheDao == null) {
          _stockHolderAboutNearFourWeekChangeRateCacheDao = new StockHolderAboutNearFourWeekChangeRateCacheDao_Impl(this);
        }
        return _stockHolderAboutNearFourWeekChangeRateCacheDao;
      }
    }
  }

  // Same lazy pattern for StockHolderRankingCacheDao_Impl, reused for the life of this database
  // object.
  @Override
  public StockHolderRankingCacheDao stockHolderRankingCacheDao() {
    if (_stockHolderRankingCacheDao != null) {
      return _stockHolderRankingCacheDao;
    } else {
      synchronized(this) {
        if(_stockHolderRankingCacheDao == null) {
          _stockHolderRankingCacheDao = new StockHolderRankingCacheDao_Impl(this);
        }
        return _stockHolderRankingCacheDao;
      }
    }
  }

  // Same lazy pattern. NewsReadInfoDao_Impl is built once under the lock.
  @Override
  public NewsReadInfoDao newsReadInfoDao() {
    if (_newsReadInfoDao != null) {
      return _newsReadInfoDao;
    } else {
      synchronized(this) {
        if(_newsReadInfoDao == null) {
          _newsReadInfoDao = new NewsReadInfoDao_Impl(this);
        }
        return _newsReadInfoDao;
      }
    }
  }

  // Same lazy pattern for CmPortalTargetCacheDao_Impl.
  @Override
  public CmPortalTargetCacheDao cmPortalTargetCacheDao() {
    if (_cmPortalTargetCacheDao != null) {
      return _cmPortalTargetCacheDao;
    } else {
      synchronized(this) {
        if(_cmPortalTargetCacheDao == null) {
          _cmPortalTargetCacheDao = new CmPortalTargetCacheDao_Impl(this);
        }
        return _cmPortalTargetCacheDao;
      }
    }
  }

  // Same lazy pattern for StockPropertyCacheDao_Impl, held in _stockPropertyCacheDao.
  @Override
  public StockPropertyCacheDao stockPropertyCacheDao() {
    if (_stockPropertyCacheDao != null) {
      return _stockPropertyCacheDao;
    } else {
      synchronized(this) {
        if(_stockPropertyCacheDao == null) {
          _stockPropertyCacheDao = new StockPropertyCacheDao_Impl(this);
        }
        return _stockPropertyCacheDao;
      }
    }
  }

  // Same lazy pattern for EtfPropertyCacheDao_Impl. It is a separate instance from the stock
  // property DAO.
  @Override
  public EtfPropertyCacheDao etfPropertyCacheDao() {
    if (_etfPropertyCacheDao != null) {
      return _etfPropertyCacheDao;
    } else {
      synchronized(this) {
        if(_etfPropertyCacheDao == null) {
          _etfPropertyCacheDao = new EtfPropertyCacheDao_Impl(this);
        }
        return _etfPropertyCacheDao;
      }
    }
  }

  // Same lazy pattern for StockLegalPersonTradeHistoryCacheDao_Impl.
  @Override
  public StockLegalPersonTradeHistoryCacheDao stockLegalPersonTradeHistoryCacheDao(
      ) {
    if (_stockLegalPersonTradeHistoryCacheDao != null) {
      return _stockLegalPersonTradeHistoryCacheDao;
    } else {
      synchronized(this) {
        if(_stockLegalPersonTradeHistoryCacheDao == null) {
          _stockLegalPersonTradeHistoryCacheDao = new StockLegalPersonTradeHistoryCacheDao_Impl(this);
        }
        return _stockLegalPersonTradeHistoryCacheDao;
      }
    }
  }

  // Same lazy pattern for Dtno15444974StockInformationCacheDao_Impl.
  @Override
  public Dtno15444974StockInformationCacheDao dtno15444974StockInformationCacheDao(
      ) {
    if (_dtno15444974StockInformationCacheDao != null) {
      return _dtno15444974StockInformationCacheDao;
    } else {
      synchronized(this) {
        if(_dtno15444974StockInformationCacheDao == null) {
          _dtno15444974StockInformationCacheDao = new Dtno15444974StockInformationCacheDao_Impl(this);
        }
        return _dtno15444974StockInformationCacheDao;
      }
    }
  }

  // Same lazy pattern for Dtno15444903StockInformationCacheDao_Impl.
  @Override
  public Dtno15444903StockInformationCacheDao dtno15444903StockInformationCacheDao(
      ) {
    if (_dtno15444903StockInformationCacheDao != null) {
      return _dtno15444903StockInformationCacheDao;
    } else {
      synchronized(this) {
        if(_dtno15444903StockInformationCacheDao == null) {
          _dtno15444903StockInformationCacheDao = new Dtno15444903StockInformationCacheDao_Impl(this);
        }
        return _dtno15444903StockInformationCacheDao;
      }
    }
  }

  // Same lazy pattern for StockDividendCacheDao_Impl.
  @Override
  public StockDividendCacheDao stockDividendCacheDao() {
    if (_stockDividendCacheDao != null) {
      return _stockDividendCacheDao;
    } else {
      synchronized(this) {
        if(_stockDividendCacheDao == null) {
          _stockDividendCacheDao = new StockDividendCacheDao_Impl(this);
        }
        return _stockDividendCacheDao;
      }
    }
  }

  // Same lazy pattern for TaiexHistoryCacheDao_Impl.
  @Override
  public TaiexHistoryCacheDao taiexHistoryCacheDao() {
    if (_taiexHistoryCacheDao != null) {
      return _taiexHistoryCacheDao;
    } else {
      synchronized(this) {
        if(_taiexHistoryCacheDao == null) {
          _taiexHistoryCacheDao = new TaiexHistoryCacheDao_Impl(this);
        }
        return _taiexHistoryCacheDao;
      }
    }
  }

  // Same lazy pattern for PickStockCacheDao_Impl.
  @Override
  public PickStockCacheDao pickStockCacheDao() {
    if (_pickStockCacheDao != null) {
      return _pickStockCacheDao;
    } else {
      synchronized(this) {
        if(_pickStockCacheDao == null) {
          _pickStockCacheDao = new PickStockCacheDao_Impl(this);
        }
        return _pickStockCacheDao;
      }
    }
  }

  // Same lazy pattern for UserOperationDao_Impl.
  @Override
  public UserOperationDao userOperationDao() {
    if (_userOperationDao != null) {
      return _userOperationDao;
    } else {
      synchronized(this) {
        if(_userOperationDao == null) {
          _userOperationDao = new UserOperationDao_Impl(this);
        }
        return _userOperationDao;
      }
    }
  }

  // The accessor is named voucherDao but is backed by _voucherCacheDao and VoucherCacheDao_Impl,
  // using the same double-checked creation as the others.
  @Override
  public VoucherCacheDao voucherDao() {
    if (_voucherCacheDao != null) {
      return _voucherCacheDao;
    } else {
      synchronized(this) {
        if(_voucherCacheDao == null) {
          _voucherCacheDao = new VoucherCacheDao_Impl(this);
        }
        return _voucherCacheDao;
      }
    }
  }
}
