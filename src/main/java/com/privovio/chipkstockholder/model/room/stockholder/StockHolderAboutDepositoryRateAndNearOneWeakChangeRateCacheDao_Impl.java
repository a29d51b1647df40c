/*
 * Writes and reads cached rows of one SQLite table through Room. Each row holds a text key and
 * name, twelve nullable rate values and an expiry timestamp. The constructor builds one insertion
 * adapter whose SQL and bind method turn an entity into the fifteen placeholders of an INSERT OR
 * REPLACE. insert runs that adapter inside a transaction on Room's coroutine executor. queryAll
 * reads back only rows whose expired_time is strictly greater than the given time and rebuilds
 * each entity column by column, keeping NULLs as null; both methods finish through the
 * Continuation they are given.
 */
package com.privovio.chipkstockholder.model.room.stockholder;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation of the interface of the same name. The insertion adapter and both query
 * methods share the one database passed to the constructor, so all reads and writes go to that
 * database.
 */
public final class StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao_Impl implements StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao {
  /**
   * The database that the adapter compiles its statement against and that insert and queryAll run
   * on; it is set once in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused by every insert call, so its SQL and bind order are fixed for
   * the life of the object.
   */
  private final EntityInsertionAdapter<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> __insertionAdapterOfStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache;

  public StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache = new EntityInsertionAdapter<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing one on a primary key or unique
        // constraint deletes and replaces it instead of failing the insert. The column order here
        // defines placeholder indices 1 to 15, which bind must follow exactly.
        return "INSERT OR REPLACE INTO `app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache` (`comm_key`,`comm_name`,`over_hundred_depository_rate`,`over_two_hundred_depository_rate`,`over_four_hundred_depository_rate`,`over_six_hundred_depository_rate`,`over_eight_hundred_depository_rate`,`over_thousand_depository_rate`,`one_week_over_hundred_change_rate`,`one_week_over_two_hundred_change_rate`,`one_week_over_four_hundred_change_rate`,`one_week_over_six_hundred_change_rate`,`one_week_over_eight_hundred_change_rate`,`one_week_over_thousand_change_rate`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders for one entity; the adapter calls this once per element before
      // executing the statement. Indices are 1-based and line up with the column list in
      // createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache value) {
        // Each nullable getter is checked first so a missing value is stored as SQL NULL. For the
        // Double getters, the value is unboxed to a primitive double only after this check.
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        if (value.getCommName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommName());
        }
        // The twelve rate columns, indices 3 to 14, follow the same pattern: six depository rates,
        // then six one-week change rates.
        if (value.getOverHundredDepositoryRate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getOverHundredDepositoryRate());
        }
        if (value.getOverTwoHundredDepositoryRate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getOverTwoHundredDepositoryRate());
        }
        if (value.getOverFourHundredDepositoryRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getOverFourHundredDepositoryRate());
        }
        if (value.getOverSixHundredDepositoryRate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getOverSixHundredDepositoryRate());
        }
        if (value.getOverEightHundredDepositoryRate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getOverEightHundredDepositoryRate());
        }
        if (value.getOverThousandDepositoryRate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getOverThousandDepositoryRate());
        }
        if (value.getOneWeekOverHundredChangeRate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getOneWeekOverHundredChangeRate());
        }
        if (value.getOneWeekOverTwoHundredChangeRate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getOneWeekOverTwoHundredChangeRate());
        }
        if (value.getOneWeekOverFourHundredChangeRate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getOneWeekOverFourHundredChangeRate());
        }
        if (value.getOneWeekOverSixHundredChangeRate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getOneWeekOverSixHundredChangeRate());
        }
        if (value.getOneWeekOverEightHundredChangeRate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOneWeekOverEightHundredChangeRate());
        }
        if (value.getOneWeekOverThousandChangeRate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getOneWeekOverThousandChangeRate());
        }
        // expired_time is bound with no null branch, so every stored row carries a numeric expiry
        // that queryAll can compare against nowTime.
        stmt.bindLong(15, value.getExpiredTime());
      }
    };
  }

  /**
   * Suspend-style entry point: the returned Object is either the result or Room's suspension
   * marker, and the list of row IDs arrives through $completion.
   */
  @Override
  public Object insert(
      final StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache[] stockHolderCache,
      Continuation<? super List<Long>> $completion) {
    // The true flag asks Room to run this block as a transaction, on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Beginning the transaction explicitly makes the whole array one unit: if any element
        // fails, setTransactionSuccessful is never reached and endTransaction rolls back every row
        // of this call.
        __db.beginTransaction();
        try {
          // Binds and executes the statement once for each array element in order and returns the
          // new row IDs in the same order. For example, an array of three entities yields three
          // IDs, and an empty array yields an empty list.
          List<Long> _result = __insertionAdapterOfStockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache.insertAndReturnIdsList(stockHolderCache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on success and on exception alike, so the transaction is always closed; it
          // commits only if setTransactionSuccessful ran.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns only rows that have not yet expired relative to nowTime, mapped back into entities;
   * the list comes back through $completion.
   */
  @Override
  public Object queryAll(final long nowTime,
      Continuation<? super List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>> $completion) {
    // The comparison is strict: with nowTime 1000, a row with expired_time 1000 is left out and
    // one with 1001 is returned.
    final String _sql = "SELECT * FROM app_stock_holder_about_depository_rate_and_near_one_weak_change_rate_cache WHERE expired_time > ?";
    // Takes a pooled query object with room for one argument; it must be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowTime);
    // Handed to Room's executor so the call can react to coroutine cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs without a wrapping transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>>() {
      @Override
      public List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> call() throws Exception {
        // The cursor is opened inside the callable, so the query runs on Room's executor rather
        // than on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, and reused for every
          // row. A missing column throws here instead of producing wrong values.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfOverHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_hundred_depository_rate");
          final int _cursorIndexOfOverTwoHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_two_hundred_depository_rate");
          final int _cursorIndexOfOverFourHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_four_hundred_depository_rate");
          final int _cursorIndexOfOverSixHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_six_hundred_depository_rate");
          final int _cursorIndexOfOverEightHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_eight_hundred_depository_rate");
          final int _cursorIndexOfOverThousandDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_thousand_depository_rate");
          final int _cursorIndexOfOneWeekOverHundredChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_hundred_change_rate");
          final int _cursorIndexOfOneWeekOverTwoHundredChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_two_hundred_change_rate");
          final int _cursorIndexOfOneWeekOverFourHundredChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_four_hundred_change_rate");
          final int _cursorIndexOfOneWeekOverSixHundredChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_six_hundred_change_rate");
          final int _cursorIndexOfOneWeekOverEightHundredChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_eight_hundred_change_rate");
          final int _cursorIndexOfOneWeekOverThousandChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "one_week_over_thousand_change_rate");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // Sized to the row count up front; when no row matches, the loop never runs and an empty
          // list is returned, never null.
          final List<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache> _result = new ArrayList<StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache>(_cursor.getCount());
          // Each pass builds one entity from the current row, keeping the order in which the
          // cursor returns rows.
          while (_cursor.moveToNext()) {
            final StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache _item;
            final String _tmpCommKey;
            // Each nullable column is checked with isNull first, so a stored NULL comes back as
            // null rather than being read as a number. All twelve rate columns below repeat this.
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpCommKey = null;
            } else {
              _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final String _tmpCommName;
            if (_cursor.isNull(_cursorIndexOfCommName)) {
              _tmpCommName = null;
            } else {
              _tmpCommName = _cursor.getString(_cursorIndexOfCommName);
            }
            final Double _tmpOverHundredDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverHundredDepositoryRate)) {
              _tmpOverHundredDepositoryRate = null;
            } else {
              _tmpOverHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverHundredDepositoryRate);
            }
            final Double _tmpOverTwoHundredDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverTwoHundredDepositoryRate)) {
              _tmpOverTwoHundredDepositoryRate = null;
            } else {
              _tmpOverTwoHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverTwoHundredDepositoryRate);
            }
            final Double _tmpOverFourHundredDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverFourHundredDepositoryRate)) {
              _tmpOverFourHundredDepositoryRate = null;
            } else {
              _tmpOverFourHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverFourHundredDepositoryRate);
            }
            final Double _tmpOverSixHundredDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverSixHundredDepositoryRate)) {
              _tmpOverSixHundredDepositoryRate = null;
            } else {
              _tmpOverSixHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverSixHundredDepositoryRate);
            }
            final Double _tmpOverEightHundredDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverEightHundredDepositoryRate)) {
              _tmpOverEightHundredDepositoryRate = null;
            } else {
              _tmpOverEightHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverEightHundredDepositoryRate);
            }
            final Double _tmpOverThousandDepositoryRate;
            if (_cursor.isNull(_cursorIndexOfOverThousandDepositoryRate)) {
              _tmpOverThousandDepositoryRate = null;
            } else {
              _tmpOverThousandDepositoryRate = _cursor.getDouble(_cursorIndexOfOverThousandDepositoryRate);
            }
            final Double _tmpOneWeekOverHundredChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverHundredChangeRate)) {
              _tmpOneWeekOverHundredChangeRate = null;
            } else {
              _tmpOneWeekOverHundredChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverHundredChangeRate);
            }
            final Double _tmpOneWeekOverTwoHundredChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverTwoHundredChangeRate)) {
              _tmpOneWeekOverTwoHundredChangeRate = null;
            } else {
              _tmpOneWeekOverTwoHundredChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverTwoHundredChangeRate);
            }
            final Double _tmpOneWeekOverFourHundredChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverFourHundredChangeRate)) {
              _tmpOneWeekOverFourHundredChangeRate = null;
            } else {
              _tmpOneWeekOverFourHundredChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverFourHundredChangeRate);
            }
            final Double _tmpOneWeekOverSixHundredChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverSixHundredChangeRate)) {
              _tmpOneWeekOverSixHundredChangeRate = null;
            } else {
              _tmpOneWeekOverSixHundredChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverSixHundredChangeRate);
            }
            final Double _tmpOneWeekOverEightHundredChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverEightHundredChangeRate)) {
              _tmpOneWeekOverEightHundredChangeRate = null;
            } else {
              _tmpOneWeekOverEightHundredChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverEightHundredChangeRate);
            }
            final Double _tmpOneWeekOverThousandChangeRate;
            if (_cursor.isNull(_cursorIndexOfOneWeekOverThousandChangeRate)) {
              _tmpOneWeekOverThousandChangeRate = null;
            } else {
              _tmpOneWeekOverThousandChangeRate = _cursor.getDouble(_cursorIndexOfOneWeekOverThousandChangeRate);
            }
            final long _tmpExpiredTime;
            // Read without a null check, matching the insert side, which always binds a value for
            // this column.
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The arguments must stay in the entity constructor's parameter order, which mirrors
            // the column order used by the insert statement.
            _item = new StockHolderAboutDepositoryRateAndNearOneWeakChangeRateCache(_tmpCommKey,_tmpCommName,_tmpOverHundredDepositoryRate,_tmpOverTwoHundredDepositoryRate,_tmpOverFourHundredDepositoryRate,_tmpOverSixHundredDepositoryRate,_tmpOverEightHundredDepositoryRate,_tmpOverThousandDepositoryRate,_tmpOneWeekOverHundredChangeRate,_tmpOneWeekOverTwoHundredChangeRate,_tmpOneWeekOverFourHundredChangeRate,_tmpOneWeekOverSixHundredChangeRate,_tmpOneWeekOverEightHundredChangeRate,_tmpOneWeekOverThousandChangeRate,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the pooled query even when mapping throws, so neither is
          // leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * All columns map straight to String, Double or long, so this DAO needs no type converters and
   * the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
