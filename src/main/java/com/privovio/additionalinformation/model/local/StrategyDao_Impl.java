/*
 * Stores and reads cache-strategy rows in the addition_cache_strategies table through the Room
 * database passed to the constructor. Each row holds an addition type, an expiry time and a
 * version. The constructor prepares one insert adapter and two reusable delete statements. insert,
 * clearStrategy and deleteStrategy each run their write in their own transaction, while the two
 * queries rebuild LocalStrategy objects from a cursor. One CalendarConverter turns the Calendar
 * expiry into a nullable long when writing and back when reading, so both directions depend on the
 * same encoding.
 */
package com.privovio.additionalinformation.model.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StrategyDao_Impl implements StrategyDao {
  /**
   * Database that every statement, query and transaction in this class goes through.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LocalStrategy> __insertionAdapterOfLocalStrategy;

  /**
   * Shared by the insert binding and both queries, so stored longs are decoded by the same
   * converter that wrote them.
   */
  public final CalendarConverter __calendarConverter = new CalendarConverter();

  public final SharedSQLiteStatement __preparedStmtOfClearStrategy;

  public final SharedSQLiteStatement __preparedStmtOfDeleteStrategy;

  public StrategyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalStrategy = new EntityInsertionAdapter<LocalStrategy>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on the table's key or a unique constraint overwrites
        // the existing row instead of failing the insert.
        return "INSERT OR REPLACE INTO `addition_cache_strategies` (`addition_type`,`cache_expired_time`,`version`) VALUES (?,?,?)";
      }

      // Placeholders are filled in column order: 1 is addition_type, 2 is cache_expired_time, 3 is
      // version. A null type, or an expiry the converter turns into null, is bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocalStrategy value) {
        if (value.getAdditionType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdditionType());
        }
        final Long _tmp;
        _tmp = __calendarConverter.parseToLong(value.getCacheExpiredTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getVersion());
      }
    };
    this.__preparedStmtOfClearStrategy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every strategy row.
        final String _query = "DELETE FROM addition_cache_strategies";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStrategy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addition_cache_strategies WHERE addition_type = ? AND version = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(final LocalStrategy... strategy) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per strategy, in argument order.
      List<Long> _result = __insertionAdapterOfLocalStrategy.insertAndReturnIdsList(strategy);
      // Reached only if every insert succeeded. If any insert throws, endTransaction in finally
      // rolls back every row of this call.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearStrategy() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. If it is not handed back by release, it stays locked
    // and later calls must compile a fresh statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStrategy.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after the transaction ends, whether or not the delete threw.
      __preparedStmtOfClearStrategy.release(_stmt);
    }
  }

  @Override
  public void deleteStrategy(final String additionType, final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStrategy.acquire();
    int _argIndex = 1;
    // A null type is bound as NULL. Because addition_type = NULL is never true in SQL, that call
    // deletes nothing.
    if (additionType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, additionType);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    // Arguments are bound before the transaction opens, so only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStrategy.release(_stmt);
    }
  }

  @Override
  public List<LocalStrategy> getStrategies(final List<String> additionTypeList) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM addition_cache_strategies WHERE addition_type IN (");
    // Appends one ? per element. A list of three types gives IN (?,?,?) and three arguments bound
    // at indices 1 to 3; an empty list gives IN () with nothing bound.
    final int _inputSize = additionTypeList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null elements are bound as NULL, which an IN list never matches, so they add no rows.
    for (String _item : additionTypeList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // No explicit transaction is opened. false means the cursor is not copied into memory first,
    // and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. If a column is absent, this throws
      // instead of reading the wrong field.
      final int _cursorIndexOfAdditionType = CursorUtil.getColumnIndexOrThrow(_cursor, "addition_type");
      final int _cursorIndexOfCacheExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_expired_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<LocalStrategy> _result = new ArrayList<LocalStrategy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalStrategy _item_1;
        final String _tmpAdditionType;
        _tmpAdditionType = _cursor.getString(_cursorIndexOfAdditionType);
        final Calendar _tmpCacheExpiredTime;
        final Long _tmp;
        // Checked first so that a NULL expiry reaches the converter as null instead of being read
        // as a number.
        if (_cursor.isNull(_cursorIndexOfCacheExpiredTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCacheExpiredTime);
        }
        _tmpCacheExpiredTime = __calendarConverter.parseCalendar(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item_1 = new LocalStrategy(_tmpAdditionType,_tmpCacheExpiredTime,_tmpVersion);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including an exception
      // while mapping rows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row that matches both the type and the version, possibly none. Unlike
   * getStrategies, the SQL is fixed and takes exactly two arguments.
   */
  @Override
  public List<LocalStrategy> getStrategy(final String additionType, final int version) {
    final String _sql = "SELECT `addition_cache_strategies`.`addition_type` AS `addition_type`, `addition_cache_strategies`.`cache_expired_time` AS `cache_expired_time`, `addition_cache_strategies`.`version` AS `version` FROM addition_cache_strategies WHERE addition_type = ? AND version = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in deleteStrategy, a null type matches no row.
    if (additionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, additionType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdditionType = CursorUtil.getColumnIndexOrThrow(_cursor, "addition_type");
      final int _cursorIndexOfCacheExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_expired_time");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<LocalStrategy> _result = new ArrayList<LocalStrategy>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalStrategy _item;
        final String _tmpAdditionType;
        _tmpAdditionType = _cursor.getString(_cursorIndexOfAdditionType);
        final Calendar _tmpCacheExpiredTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCacheExpiredTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCacheExpiredTime);
        }
        _tmpCacheExpiredTime = __calendarConverter.parseCalendar(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item = new LocalStrategy(_tmpAdditionType,_tmpCacheExpiredTime,_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
