/*
 * Keeps cached rows of comm_key, comm_name, tse_or_otc and expired_time in
 * app_stock_property_cache, each operation running as a suspending call through
 * CoroutinesRoom.execute. insert stores an array inside one transaction with a replacing insert
 * and returns the new row ids. queryAll reads back the rows whose expiry is not before nowTime and
 * rebuilds each as a StockPropertyCache. Expired rows are not removed by this class; they are only
 * skipped when read.
 */
package com.privovio.chipkstockholder.model.room.property;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class StockPropertyCacheDao_Impl implements StockPropertyCacheDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<StockPropertyCache> __insertionAdapterOfStockPropertyCache;

  public StockPropertyCacheDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfStockPropertyCache = new EntityInsertionAdapter<StockPropertyCache>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_stock_property_cache` (`comm_key`,`comm_name`,`tse_or_otc`,`expired_time`) VALUES (?,?,?,?)";
      }

      // bind fills indexes 1 to 4 in the createQuery column order. A null comm_key, comm_name or
      // tse_or_otc is written as SQL NULL, and a present tse_or_otc is widened from Integer to
      // long.
      @Override
      public void bind(SupportSQLiteStatement stmt, StockPropertyCache value) {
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
        if (value.getTseOrOtc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTseOrOtc());
        }
        stmt.bindLong(4, value.getExpiredTime());
      }
    };
  }

  @Override
  public Object insert(final StockPropertyCache[] cache, Continuation<? super List<Long>> continuation) {
    // The true flag marks the work as a write inside a transaction. endTransaction in the finally
    // block rolls back every row of the array if any insert throws, since setTransactionSuccessful
    // is then never reached.
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        db.beginTransaction();
        try {
          // Ids come back one per array element, in the same order.
          List<Long> _result = __insertionAdapterOfStockPropertyCache.insertAndReturnIdsList(cache);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final long nowTime, Continuation<? super List<StockPropertyCache>> continuation) {
    // Only rows with expired_time at or after nowTime are returned. A row expiring
    // exactly at nowTime is still included.
    final String _sql = "SELECT * FROM app_stock_property_cache WHERE expired_time >= ?";
    // Acquired from Room's query pool for one argument and released in the finally block after the
    // cursor closes; it is not reused across calls.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<StockPropertyCache>>() {
      @Override
      public List<StockPropertyCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfTseOrOtc = CursorUtil.getColumnIndexOrThrow(_cursor, "tse_or_otc");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // An empty list, never null, is returned when no cached row is current.
          final List<StockPropertyCache> _result = new ArrayList<StockPropertyCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockPropertyCache _item;
            final String _tmpCommKey;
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
            // A boxed Integer, so a NULL tse_or_otc reaches the entity as null; the value is
            // stored through bindLong and read back with getInt.
            final Integer _tmpTseOrOtc;
            if (_cursor.isNull(_cursorIndexOfTseOrOtc)) {
              _tmpTseOrOtc = null;
            } else {
              _tmpTseOrOtc = _cursor.getInt(_cursorIndexOfTseOrOtc);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new StockPropertyCache(_tmpCommKey,_tmpCommName,_tmpTseOrOtc,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list, as every column maps directly to a String, Integer or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
