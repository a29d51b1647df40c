/*
 * Caches yearly valuation and classification data per comm_key in a Room table, with an expiry
 * time on each row. It is Room-generated code: the constructor builds an insertion adapter and a
 * shared DELETE statement once, and insert, deleteExpired and queryAll reuse them through
 * CoroutinesRoom.execute. Expiry is split at nowTime with no overlap: deleteExpired removes rows
 * at or before it, and queryAll returns only rows strictly after it. A row expiring exactly at
 * nowTime is therefore both deleted and hidden.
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
 * Room's generated DAO. The methods return Object because they are compiled Kotlin suspend
 * functions that resume their Continuation with the real result.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Dtno15444974StockInformationCacheDao_Impl implements Dtno15444974StockInformationCacheDao {
  // The database shared by the adapter, the DELETE statement and each query.
  private final RoomDatabase __db;

  // Built once and reused for every insert call. It holds the INSERT text and the per-entity
  // binding.
  private final EntityInsertionAdapter<Dtno15444974StockInformationCache> __insertionAdapterOfDtno15444974StockInformationCache;

  // A reusable compiled DELETE, borrowed and returned on each deleteExpired call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public Dtno15444974StockInformationCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDtno15444974StockInformationCache = new EntityInsertionAdapter<Dtno15444974StockInformationCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on the table's key or a unique constraint. The
        // ten placeholders line up with bind indexes 1 to 10, so adding a column means changing
        // both places.
        return "INSERT OR REPLACE INTO `app_dtno_15444974_stock_information_cache` (`comm_key`,`year`,`industry_classification`,`tse_or_etc`,`equity`,`eps`,`p_divide_e_ratio`,`net_worth_ratio`,`yield_rate`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dtno15444974StockInformationCache value) {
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
        if (value.getIndustryClassification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndustryClassification());
        }
        if (value.getTseOrEtc() == null) {
          stmt.bindNull(4);
        } else {
          // The Integer tse_or_etc is widened to long for binding, and queryAll reads it back with
          // getInt.
          stmt.bindLong(4, value.getTseOrEtc());
        }
        if (value.getEquity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getEquity());
        }
        if (value.getEps() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getEps());
        }
        if (value.getPDivideERatio() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getPDivideERatio());
        }
        if (value.getNetWorthRatio() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getNetWorthRatio());
        }
        if (value.getYieldRate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getYieldRate());
        }
        // expiredTime is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(10, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_dtno_15444974_stock_information_cache WHERE expired_time <= ?";
        return _query;
      }
    };
  }

  // Inserts the whole array in one transaction and resumes with the row IDs in array order. If any
  // row fails, none of the batch is kept.
  @Override
  public Object insert(final Dtno15444974StockInformationCache[] information,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfDtno15444974StockInformationCache.insertAndReturnIdsList(information);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Commits only if setTransactionSuccessful was reached. Otherwise it rolls back the rows
          // written so far.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every row with expired_time at or before nowTime and returns how many went. With rows
  // at 999, 1000 and 1001 and nowTime 1000, it returns 2.
  @Override
  public Object deleteExpired(final long nowTime, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        // The argument is bound before the transaction opens. The statement is already owned once
        // it has been acquired.
        _stmt.bindLong(_argIndex, nowTime);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction in the finally block, so the shared statement goes back
          // even if the DELETE throws.
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns one commKey's rows that expire strictly after nowTime. The SQL arguments are bound on
  // the calling thread and the cursor is read inside the Callable.
  @Override
  public Object queryAll(final String commKey, final long nowTime,
      final Continuation<? super List<Dtno15444974StockInformationCache>> continuation) {
    // The strict > agrees with the <= in deleteExpired. With nowTime 1000, only the row expiring
    // at 1001 from the example above is returned.
    final String _sql = "SELECT * FROM app_dtno_15444974_stock_information_cache WHERE comm_key = ? AND expired_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding NULL makes comm_key = ? match nothing, so a null commKey yields an empty list.
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The read runs with no transaction (false). The cancellation signal ties the query to
    // coroutine cancellation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Dtno15444974StockInformationCache>>() {
      @Override
      public List<Dtno15444974StockInformationCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, because SELECT * gives no fixed order to rely on. A
          // missing column fails fast with an exception.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfIndustryClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "industry_classification");
          final int _cursorIndexOfTseOrEtc = CursorUtil.getColumnIndexOrThrow(_cursor, "tse_or_etc");
          final int _cursorIndexOfEquity = CursorUtil.getColumnIndexOrThrow(_cursor, "equity");
          final int _cursorIndexOfEps = CursorUtil.getColumnIndexOrThrow(_cursor, "eps");
          final int _cursorIndexOfPDivideERatio = CursorUtil.getColumnIndexOrThrow(_cursor, "p_divide_e_ratio");
          final int _cursorIndexOfNetWorthRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "net_worth_ratio");
          final int _cursorIndexOfYieldRate = CursorUtil.getColumnIndexOrThrow(_cursor, "yield_rate");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // The list is presized from the cursor count, and it is empty when no rows match.
          final List<Dtno15444974StockInformationCache> _result = new ArrayList<Dtno15444974StockInformationCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Dtno15444974StockInformationCache _item;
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
            final String _item_industryClassification;
            if (_cursor.isNull(_cursorIndexOfIndustryClassification)) {
              _item_industryClassification = null;
            } else {
              _item_industryClassification = _cursor.getString(_cursorIndexOfIndustryClassification);
            }
            final Integer _item_tseOrEtc;
            if (_cursor.isNull(_cursorIndexOfTseOrEtc)) {
              _item_tseOrEtc = null;
            } else {
              // The INTEGER value written by bindLong is read back as an int.
              _item_tseOrEtc = _cursor.getInt(_cursorIndexOfTseOrEtc);
            }
            final Double _item_equity;
            if (_cursor.isNull(_cursorIndexOfEquity)) {
              _item_equity = null;
            } else {
              _item_equity = _cursor.getDouble(_cursorIndexOfEquity);
            }
            final Double _item_eps;
            if (_cursor.isNull(_cursorIndexOfEps)) {
              _item_eps = null;
            } else {
              _item_eps = _cursor.getDouble(_cursorIndexOfEps);
            }
            final Double _item_pDivideERatio;
            if (_cursor.isNull(_cursorIndexOfPDivideERatio)) {
              _item_pDivideERatio = null;
            } else {
              _item_pDivideERatio = _cursor.getDouble(_cursorIndexOfPDivideERatio);
            }
            final Double _item_netWorthRatio;
            if (_cursor.isNull(_cursorIndexOfNetWorthRatio)) {
              _item_netWorthRatio = null;
            } else {
              _item_netWorthRatio = _cursor.getDouble(_cursorIndexOfNetWorthRatio);
            }
            final Double _item_yieldRate;
            if (_cursor.isNull(_cursorIndexOfYieldRate)) {
              _item_yieldRate = null;
            } else {
              _item_yieldRate = _cursor.getDouble(_cursorIndexOfYieldRate);
            }
            final long _item_expiredTime;
            // No null check here, since bind always writes a long for this column.
            _item_expiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The arguments must follow the entity's field order. The five Double fields sit next
            // to each other, so a swap would go unnoticed.
            _item = new Dtno15444974StockInformationCache(_item_commKey,_item_year,_item_industryClassification,_item_tseOrEtc,_item_equity,_item_eps,_item_pDivideERatio,_item_netWorthRatio,_item_yieldRate,_item_expiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No custom type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
