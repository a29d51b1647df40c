/*
 * Caches the latest dividend for each comm_key and year in a Room table, with an expiry time on
 * each row. It offers only two calls: a transactional batch insert, and a read that skips expired
 * rows. There is no delete path here, so expired rows stay in the table and are only filtered out
 * on read. Both calls run through CoroutinesRoom.execute and resume the caller's Continuation.
 */
package com.privovio.chipkstockholder.model.room.stockInformation;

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
 * Room's generated DAO. Its Object return types are the compiled form of Kotlin suspend functions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StockDividendCacheDao_Impl implements StockDividendCacheDao {
  private final RoomDatabase __db;

  // Holds the INSERT SQL and the binding of one StockDividendCache. It is created once and reused
  // for each insert.
  private final EntityInsertionAdapter<StockDividendCache> __insertionAdapterOfStockDividendCache;

  public StockDividendCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockDividendCache = new EntityInsertionAdapter<StockDividendCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE rewrites a row that clashes on the table's key or a unique constraint. The
        // four placeholders must match bind indexes 1 to 4.
        return "INSERT OR REPLACE INTO `app_stock_dividend_cache` (`comm_key`,`year`,`latest_dividend`,`expired_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockDividendCache value) {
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
        if (value.getLatestDividend() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatestDividend());
        }
        stmt.bindLong(4, value.getExpiredTime());
      }
    };
  }

  // Inserts the array in a single transaction and resumes with one row ID per element, in order.
  // If any insert throws, the rollback in endTransaction keeps none of the batch.
  @Override
  public Object insert(final StockDividendCache[] dividendCache,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfStockDividendCache.insertAndReturnIdsList(dividendCache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns the rows for commKey whose expired_time is strictly after nowTime. With nowTime 1000,
  // a row expiring at 1000 is left out and one expiring at 1001 is kept.
  @Override
  public Object queryAll(final String commKey, final long nowTime,
      final Continuation<? super List<StockDividendCache>> continuation) {
    final String _sql = "SELECT * FROM app_stock_dividend_cache WHERE comm_key = ? AND expired_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null commKey binds NULL, and comm_key = NULL never matches in SQL, so the result is empty.
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A non-transactional read (false) that can be cancelled through the signal.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockDividendCache>>() {
      @Override
      public List<StockDividendCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookup by name keeps the mapping right whatever column order SELECT * returns. A
          // missing column throws before any row is read.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfLatestDividend = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_dividend");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<StockDividendCache> _result = new ArrayList<StockDividendCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockDividendCache _item;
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
            final Double _item_latestDividend;
            if (_cursor.isNull(_cursorIndexOfLatestDividend)) {
              _item_latestDividend = null;
            } else {
              _item_latestDividend = _cursor.getDouble(_cursorIndexOfLatestDividend);
            }
            final long _item_expiredTime;
            // Read without an isNull check, to match the primitive long that insert always writes.
            _item_expiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new StockDividendCache(_item_commKey,_item_year,_item_latestDividend,_item_expiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on both normal and exceptional
          // exit.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The entity uses only built-in column types, so no converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
