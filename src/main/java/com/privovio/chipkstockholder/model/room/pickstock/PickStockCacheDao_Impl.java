/*
 * Caches rows of id, type, comm_key and expired_time in app_pick_stock, running each operation as
 * a suspending call through CoroutinesRoom.execute. insert writes an array in one transaction and
 * returns the row ids, queryAll reads the unexpired rows of one type, and deleteExpired removes
 * expired rows for a list of types. queryAll keeps rows whose expired_time is strictly greater
 * than nowTime, while deleteExpired removes those less than or equal to it. For the same nowTime,
 * every row of a listed type therefore falls into exactly one of the two.
 */
package com.privovio.chipkstockholder.model.room.pickstock;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PickStockCacheDao_Impl implements PickStockCacheDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PickStockCache> __insertionAdapterOfPickStockCache;

  public PickStockCacheDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfPickStockCache = new EntityInsertionAdapter<PickStockCache>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_pick_stock` (`id`,`type`,`comm_key`,`expired_time`) VALUES (?,?,?,?)";
      }

      // bind must set indexes 1 to 4 in the createQuery column order: id, type, comm_key,
      // expired_time. id and comm_key are nullable and are stored as SQL NULL when null.
      @Override
      public void bind(SupportSQLiteStatement stmt, PickStockCache value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        if (value.getCommKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommKey());
        }
        stmt.bindLong(4, value.getExpiredTime());
      }
    };
  }

  @Override
  public Object insert(final PickStockCache[] pickSock, Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        db.beginTransaction();
        try {
          // insertAndReturnIdsList yields one row id per element in array order, so inserting
          // three entries gives a three-element list; the transaction makes the whole array commit
          // or roll back together.
          List<Long> _result = __insertionAdapterOfPickStockCache.insertAndReturnIdsList(pickSock);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final long type, final long nowTime,
      Continuation<? super List<PickStockCache>> continuation) {
    // The bound is strict: with nowTime 1000, a row with expired_time 1000 is left out and one
    // with 1001 is returned.
    final String _sql = "SELECT * FROM app_pick_stock WHERE type = ? AND expired_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<PickStockCache>>() {
      @Override
      public List<PickStockCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<PickStockCache> _result = new ArrayList<PickStockCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PickStockCache _item;
            final Long _tmpId;
            // id and comm_key may be NULL and are checked with isNull before reading; type and
            // expired_time are read directly as longs.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpType;
            _tmpType = _cursor.getLong(_cursorIndexOfType);
            final String _tmpCommKey;
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpCommKey = null;
            } else {
              _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new PickStockCache(_tmpId,_tmpType,_tmpCommKey,_tmpExpiredTime);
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

  @Override
  public Object deleteExpired(final List<Long> types, final long nowTime,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The SQL is built inside call() because the number of IN placeholders depends on
        // types.size(), so each call compiles a fresh statement instead of using the query pool.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM app_pick_stock WHERE type IN (");
        final int _inputSize = types.size();
        // appendPlaceholders writes one "?" per type, comma separated. For types [1, 3] the SQL
        // becomes "DELETE FROM app_pick_stock WHERE type IN (?,?) AND expired_time <= ?", with 1
        // and 3 at indexes 1 and 2 and nowTime at index 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND expired_time <= ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Each Long element is unboxed to long here, so a null element in types throws
        // NullPointerException before anything is deleted.
        for (long _item : types) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex ++;
        }
        // nowTime always takes the index right after the last type value, which is the list size
        // plus one.
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, nowTime);
        db.beginTransaction();
        try {
          // The count of deleted rows, 0 when nothing matched; it comes back boxed as the Integer
          // result.
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  // No converters are needed because each column maps to a Long, long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
