/*
 * Caches yearly financial figures per comm_key in a Room table and adds an expiry timestamp to
 * each row. The generated DAO code exposes three coroutine-backed operations: insert,
 * deleteExpired and queryAll. Each one hands a Callable to CoroutinesRoom.execute, which runs it
 * off the caller and resumes the given Continuation with the result. The write paths use two
 * helpers: an insertion adapter for the insert SQL and a shared DELETE statement for
 * deleteExpired. Both are built once in the constructor and reused on every call. queryAll treats
 * a row as live while expired_time is at or after nowTime, so callers pass the same clock to the
 * delete and the read.
 */
package com.privovio.chipkstockholder.model.room.stockInformation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room's generated implementation of Dtno15444903StockInformationCacheDao. Each method returns
 * Object because it is the compiled form of a Kotlin suspend function, so it yields either the
 * result or a suspension marker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Dtno15444903StockInformationCacheDao_Impl implements Dtno15444903StockInformationCacheDao {
  // The database that every operation runs against. The adapter and the shared statement are also
  // bound to it.
  private final RoomDatabase __db;

  // Pairs the INSERT SQL with the binding of one entity's getters. insertAndReturnIdsList runs
  // that pair once for each array element.
  private final EntityInsertionAdapter<Dtno15444903StockInformationCache> __insertionAdapterOfDtno15444903StockInformationCache;

  // One reusable compiled DELETE. It is acquired and released around each deleteExpired call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public Dtno15444903StockInformationCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDtno15444903StockInformationCache = new EntityInsertionAdapter<Dtno15444903StockInformationCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on the table's key or a unique constraint get
        // deleted and rewritten, instead of failing the batch. The eleven placeholders follow the
        // column list, so their positions must stay in step with the bind indexes below.
        return "INSERT OR REPLACE INTO `app_dtno_15444903_stock_information_cache` (`comm_key`,`year`,`net_worth`,`roe`,`roa`,`gross_margin`,`operating_rate`,`net_interest_rate`,`net_profit_accumulation_after_tax`,`operating_income_accumulation`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dtno15444903StockInformationCache value) {
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        if (value.getYear() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getYear());
        }
        if (value.getNetWorth() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getNetWorth());
        }
        if (value.getRoe() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getRoe());
        }
        if (value.getRoa() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getRoa());
        }
        if (value.getGrossMargin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getGrossMargin());
        }
        if (value.getOperatingRate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getOperatingRate());
        }
        if (value.getNetInterestRate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getNetInterestRate());
        }
        if (value.getNetProfitAccumulationAfterTax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNetProfitAccumulationAfterTax());
        }
        if (value.getOperatingIncomeAccumulation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getOperatingIncomeAccumulation());
        }
        // expired_time is the only column bound with no null check, because getExpiredTime is read
        // as a primitive long.
        stmt.bindLong(11, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This uses < while queryAll uses >=, so the two split rows at nowTime with no gap or
        // overlap. With nowTime 1000, a row expiring at 999 is deleted and is no longer returned,
        // and a row expiring at 1000 survives both.
        final String _query = "DELETE FROM app_dtno_15444903_stock_information_cache WHERE expired_time < ?";
        return _query;
      }
    };
  }

  // Writes every entity in the array in one transaction. The Continuation resumes with the row
  // IDs, one for each element in array order; three entities give a list of three IDs.
  @Override
  public Object insert(final Dtno15444903StockInformationCache[] information,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Wrapping the batch means a failure partway through rolls back the rows already written,
        // so the cache never holds part of a batch.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDtno15444903StockInformationCache.insertAndReturnIdsList(information);
          // Marks the transaction for commit only after every row went in. If an exception skips
          // this line, endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the rows whose expiry is strictly before nowTime and resumes with the number of rows
  // removed. With rows expiring at 999, 1000 and 1001 and nowTime 1000, it removes one row.
  @Override
  public Object deleteExpired(final long nowTime, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Borrows the cached compiled statement. It goes back only in the finally block, so it is
        // never left checked out.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nowTime);
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports how many rows the DELETE changed. That count becomes the
          // method's result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction so the statement stays owned until the transaction is
          // closed.
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the unexpired rows for one commKey. The statement is built and bound on the calling
  // thread before the Callable runs.
  @Override
  public Object queryAll(final String commKey, final long nowTime,
      final Continuation<? super List<Dtno15444903StockInformationCache>> continuation) {
    // Any row whose expired_time equals nowTime is still returned here.
    final String _sql = "SELECT * FROM app_dtno_15444903_stock_information_cache WHERE comm_key = ? AND expired_time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null commKey is bound as NULL, but under SQL rules comm_key = NULL is never true, so the
    // result is then an empty list.
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without a transaction. The cancellation signal lets coroutine
    // cancellation stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Dtno15444903StockInformationCache>>() {
      @Override
      public List<Dtno15444903StockInformationCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the order in which SELECT
          // * returns them. A missing column throws here, before any row is read.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfNetWorth = CursorUtil.getColumnIndexOrThrow(_cursor, "net_worth");
          final int _cursorIndexOfRoe = CursorUtil.getColumnIndexOrThrow(_cursor, "roe");
          final int _cursorIndexOfRoa = CursorUtil.getColumnIndexOrThrow(_cursor, "roa");
          final int _cursorIndexOfGrossMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "gross_margin");
          final int _cursorIndexOfOperatingRate = CursorUtil.getColumnIndexOrThrow(_cursor, "operating_rate");
          final int _cursorIndexOfNetInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "net_interest_rate");
          final int _cursorIndexOfNetProfitAccumulationAfterTax = CursorUtil.getColumnIndexOrThrow(_cursor, "net_profit_accumulation_after_tax");
          final int _cursorIndexOfOperatingIncomeAccumulation = CursorUtil.getColumnIndexOrThrow(_cursor, "operating_income_accumulation");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // The list is sized to the cursor's row count up front. With no matches, an empty list
          // is returned.
          final List<Dtno15444903StockInformationCache> _result = new ArrayList<Dtno15444903StockInformationCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Dtno15444903StockInformationCache _item;
            final String _item_commKey;
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _item_commKey = null;
            } else {
              _item_commKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final String _item_year;
            if (_cursor.isNull(_cursorIndexOfYear)) {
              _item_year = null;
            } else {
              _item_year = _cursor.getString(_cursorIndexOfYear);
            }
            final Double _item_netWorth;
            if (_cursor.isNull(_cursorIndexOfNetWorth)) {
              _item_netWorth = null;
            } else {
              _item_netWorth = _cursor.getDouble(_cursorIndexOfNetWorth);
            }
            final Double _item_roe;
            if (_cursor.isNull(_cursorIndexOfRoe)) {
              _item_roe = null;
            } else {
              _item_roe = _cursor.getDouble(_cursorIndexOfRoe);
            }
            final Double _item_roa;
            if (_cursor.isNull(_cursorIndexOfRoa)) {
              _item_roa = null;
            } else {
              _item_roa = _cursor.getDouble(_cursorIndexOfRoa);
            }
            final Double _item_grossMargin;
            if (_cursor.isNull(_cursorIndexOfGrossMargin)) {
              _item_grossMargin = null;
            } else {
              _item_grossMargin = _cursor.getDouble(_cursorIndexOfGrossMargin);
            }
            final Double _item_operatingRate;
            if (_cursor.isNull(_cursorIndexOfOperatingRate)) {
              _item_operatingRate = null;
            } else {
              _item_operatingRate = _cursor.getDouble(_cursorIndexOfOperatingRate);
            }
            final Double _item_netInterestRate;
            if (_cursor.isNull(_cursorIndexOfNetInterestRate)) {
              _item_netInterestRate = null;
            } else {
              _item_netInterestRate = _cursor.getDouble(_cursorIndexOfNetInterestRate);
            }
            final Long _item_netProfitAccumulationAfterTax;
            if (_cursor.isNull(_cursorIndexOfNetProfitAccumulationAfterTax)) {
              _item_netProfitAccumulationAfterTax = null;
            } else {
              _item_netProfitAccumulationAfterTax = _cursor.getLong(_cursorIndexOfNetProfitAccumulationAfterTax);
            }
            final Long _item_operatingIncomeAccumulation;
            if (_cursor.isNull(_cursorIndexOfOperatingIncomeAccumulation)) {
              _item_operatingIncomeAccumulation = null;
            } else {
              _item_operatingIncomeAccumulation = _cursor.getLong(_cursorIndexOfOperatingIncomeAccumulation);
            }
            final long _item_expiredTime;
            // Read without an isNull check, matching the primitive long written by bind.
            _item_expiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The constructor arguments follow the entity's field order. Swapping two same-typed
            // Double values here would store figures under the wrong field with no error.
            _item = new Dtno15444903StockInformationCache(_item_commKey,_item_year,_item_netWorth,_item_roe,_item_roa,_item_grossMargin,_item_operatingRate,_item_netInterestRate,_item_netProfitAccumulationAfterTax,_item_operatingIncomeAccumulation,_item_expiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if mapping throws, so neither
          // is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // This DAO uses only built-in column types, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
