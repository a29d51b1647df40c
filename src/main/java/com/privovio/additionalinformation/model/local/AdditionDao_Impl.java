/*
 * Maps AdditionCache objects to addition_caches rows and back. The insertion adapter binds the six
 * columns in table order, and the three readers run the same row-mapping loop, differing only in
 * filtering, ordering and limit. Every method runs synchronously on the calling thread against
 * __db. The list-valued value column goes through the one ValueConverter both when written and
 * when read. getAll returns every live row, getLatest the row with the highest comparison, and
 * getNext pages downward from a given comparison value.
 */
package com.privovio.additionalinformation.model.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the addition_caches table. Each write runs in its own transaction, and
 * every shared statement or query acquired here is released in a finally block. Rows are read only
 * while their expired_time_stamp is later than the given time stamp.
 */
@SuppressWarnings("unchecked")
public final class AdditionDao_Impl implements AdditionDao {
  /**
   * The database every statement here runs against; its beginTransaction and endTransaction calls
   * wrap each write.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binding below; insert hands every argument to
   * it.
   */
  public final EntityInsertionAdapter<AdditionCache> __insertionAdapterOfAdditionCache;

  /**
   * A single converter instance serves bind and all three readers, so writing and reading the
   * value column use the same conversion object.
   */
  public final ValueConverter __valueConverter = new ValueConverter();

  /**
   * Reusable DELETE statement for clearCache; each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearCache;

  public AdditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdditionCache = new EntityInsertionAdapter<AdditionCache>(__db) {
      @Override
      public String createQuery() {
        // A row with an existing id replaces it; a null id lets SQLite pick a new one.
        return "INSERT OR REPLACE INTO `addition_caches` (`id`,`addition_type`,`version`,`value`,`expired_time_stamp`,`comparison`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the column order of the INSERT above, so adding a
      // column means shifting these indices together. The table declares addition_type and value
      // NOT NULL with no default. Under OR REPLACE, SQLite then falls back to aborting, so binding
      // null there makes the insert fail.
      @Override
      public void bind(SupportSQLiteStatement stmt, AdditionCache value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getValue());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // getTimeStamp is stored in expired_time_stamp, the column the readers compare against
        // their timeStamp argument.
        stmt.bindLong(5, value.getTimeStamp());
        stmt.bindLong(6, value.getComparison());
      }
    };
    // Matches by type and version only, regardless of expiry, so live and expired rows of that
    // type and version are removed alike.
    this.__preparedStmtOfClearCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addition_caches WHERE addition_type = ? AND version = ?";
        return _query;
      }
    };
  }

  /**
   * All rows go in one transaction. If any row fails, endTransaction runs without
   * setTransactionSuccessful, which rolls back the rows already written, and the exception reaches
   * the caller. Calling with no arguments commits an empty transaction and returns an empty list.
   */
  @Override
  public List<Long> insert(final AdditionCache... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One row id per argument, in argument order.
      List<Long> _result = __insertionAdapterOfAdditionCache.insertAndReturnIdsList(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Arguments are bound before the transaction opens, and the statement is released in finally
   * even if the delete throws. A type and version pair that no row has deletes nothing.
   */
  @Override
  public void clearCache(final String type, final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCache.acquire();
    int _argIndex = 1;
    if (type == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCache.release(_stmt);
    }
  }

  /**
   * Only rows whose expired_time_stamp is strictly greater than timeStamp come back. For example,
   * a row stamped 1000 is returned for timeStamp 999 and dropped for timeStamp 1000. When nothing
   * matches, the list is empty.
   */
  @Override
  public List<AdditionCache> getAll(final String type, final long timeStamp, final int version) {
    // Oldest insert first, by id.
    final String _sql = "SELECT * FROM addition_caches WHERE addition_type = ? AND version = ? AND expired_time_stamp > ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // SQL never matches "addition_type = NULL", so a null type reads nothing.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop; a column missing from the
      // result makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "addition_type");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time_stamp");
      final int _cursorIndexOfComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "comparison");
      // Sized to the row count, so the list never grows while rows are added.
      final List<AdditionCache> _result = new ArrayList<AdditionCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdditionCache _item;
        final Long _tmpId;
        // id is nullable in the schema, so it is read as a boxed Long rather than a primitive.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpValue;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValue);
        }
        // The stored text, or null, goes through the same ValueConverter that insert used to write
        // it.
        _tmpValue = __valueConverter.parseStringCollection(_tmp);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpComparison;
        _tmpComparison = _cursor.getLong(_cursorIndexOfComparison);
        // Constructor arguments follow the table's column order: id, type, version, value, expiry
        // stamp, comparison.
        _item = new AdditionCache(_tmpId,_tmpType,_tmpVersion,_tmpValue,_tmpTimeStamp,_tmpComparison);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means there is no live row of this type and version. When several rows share the
   * top comparison, the query names no tie-breaker, so which of them is returned is not fixed.
   */
  @Override
  public List<AdditionCache> getLatest(final String type, final long timeStamp, final int version) {
    // At most one row: the one with the largest comparison.
    final String _sql = "SELECT * FROM addition_caches WHERE addition_type = ? AND version = ? AND expired_time_stamp > ? ORDER BY comparison DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // SQL never matches "addition_type = NULL", so a null type reads nothing.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "addition_type");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time_stamp");
      final int _cursorIndexOfComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "comparison");
      final List<AdditionCache> _result = new ArrayList<AdditionCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdditionCache _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpValue;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValue);
        }
        _tmpValue = __valueConverter.parseStringCollection(_tmp);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpComparison;
        _tmpComparison = _cursor.getLong(_cursorIndexOfComparison);
        _item = new AdditionCache(_tmpId,_tmpType,_tmpVersion,_tmpValue,_tmpTimeStamp,_tmpComparison);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages downward from comparison, exclusive. With live comparisons 50, 40, 40, 30 and 20, a call
   * with comparison 45 and count 2 returns one row for 40 and one for 30. GROUP BY keeps a single
   * row per comparison value, so duplicates never use up count. Pass the smallest comparison of
   * the last page to get the next page; an empty list means there are no more. A count of 0
   * returns nothing, and a negative count lifts the limit in SQLite.
   */
  @Override
  public List<AdditionCache> getNext(final String type, final long timeStamp, final int version,
      final long comparison, final int count) {
    final String _sql = "SELECT * FROM addition_caches WHERE addition_type = ? AND version = ? AND expired_time_stamp > ? AND comparison < ? GROUP BY comparison ORDER BY comparison DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // SQL never matches "addition_type = NULL", so a null type reads nothing.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, comparison);
    _argIndex = 5;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "addition_type");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time_stamp");
      final int _cursorIndexOfComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "comparison");
      final List<AdditionCache> _result = new ArrayList<AdditionCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdditionCache _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final List<String> _tmpValue;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfValue);
        }
        _tmpValue = __valueConverter.parseStringCollection(_tmp);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final long _tmpComparison;
        _tmpComparison = _cursor.getLong(_cursorIndexOfComparison);
        _item = new AdditionCache(_tmpId,_tmpType,_tmpVersion,_tmpValue,_tmpTimeStamp,_tmpComparison);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because this DAO creates ValueConverter itself. CacheDatabase_Impl reports this list for
   * AdditionDao, so no converter has to be passed to the database builder.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
