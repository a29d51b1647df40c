/*
 * Reads the whole stock_tag_history table for TagHistoryDao, latest time first, over the
 * RoomDatabase it is given. Each row is read by column name and becomes a StockTagHistory; the
 * cursor and query are closed and released in finally, even when reading throws.
 */
package com.privovio.community.source.local.labelstock;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagHistoryDao_Impl implements TagHistoryDao {
  private final RoomDatabase __db;

  public TagHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<StockTagHistory> getAll() {
    // With no rows the result is an empty list; two rows with equal time come back in no set
    // order.
    final String _sql = "SELECT * FROM stock_tag_history ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBullBear = CursorUtil.getColumnIndexOrThrow(_cursor, "bull_bear");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // Sized to the row count so the list does not need to grow while rows are added.
      final List<StockTagHistory> _result = new ArrayList<StockTagHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockTagHistory _item;
        final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpBullBear = _cursor.getInt(_cursorIndexOfBullBear);
        final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new StockTagHistory(_tmpKey,_tmpName,_tmpBullBear,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: every column maps to a String, int or long.
    return Collections.emptyList();
  }
}
