/*
 * Caches company equity rows in the app_company_equity_cache table through Room. insert writes an
 * array of CompanyEquityCache in one transaction, replacing rows whose key conflicts. Two reads
 * return only unexpired rows, sorted by equity from highest to lowest: queryAll returns all of
 * them, and queryFilterEquity only those whose comm_key is in a caller's list. Both reads compare
 * expired_time with a caller-supplied current time, map each cursor row back to an entity by
 * column name, and release their statement after closing the cursor.
 */
package com.privovio.chipkstockholder.model.room.companyequity;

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
public final class CompanyEquityCacheDao_Impl implements CompanyEquityCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompanyEquityCache> __insertionAdapterOfCompanyEquityCache;

  public CompanyEquityCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompanyEquityCache = new EntityInsertionAdapter<CompanyEquityCache>(__db) {
      @Override
      public String createQuery() {
        // A row whose key conflicts with an existing one replaces it, so writing the same entry
        // again refreshes its name, equity and expiry rather than failing.
        return "INSERT OR REPLACE INTO `app_company_equity_cache` (`comm_key`,`comm_name`,`equity`,`expired_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyEquityCache value) {
        // Both string columns bind NULL for a null value, since bindString cannot take null.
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
        stmt.bindLong(3, value.getEquity());
        stmt.bindLong(4, value.getExpiredTime());
      }
    };
  }

  @Override
  public Object insert(final CompanyEquityCache[] equityCache,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // If any element fails, endTransaction in the finally block rolls back the whole array, so
        // a batch is stored entirely or not at all.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCompanyEquityCache.insertAndReturnIdsList(equityCache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFilterEquity(final List<String> commKeys, final long nowTime,
      final Continuation<? super List<CompanyEquityCache>> continuation) {
    // The IN list is built at call time with one placeholder per key, followed by one for nowTime:
    // for three keys the SQL reads IN (?,?,?) AND expired_time > ? with four arguments, the keys
    // at indices 1 to 3 and nowTime at 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM app_company_equity_cache WHERE comm_key IN (");
    // An empty commKeys list produces IN (), which SQLite accepts and treats as matching nothing,
    // so the result is an empty list.
    final int _inputSize = commKeys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND expired_time > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY equity DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : commKeys) {
      // A null key is bound as NULL, and NULL never matches under IN, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The index is set to the slot after the last key, so nowTime always lands on the final
    // placeholder whatever the loop did.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CompanyEquityCache>>() {
      @Override
      public List<CompanyEquityCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfEquity = CursorUtil.getColumnIndexOrThrow(_cursor, "equity");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CompanyEquityCache> _result = new ArrayList<CompanyEquityCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CompanyEquityCache _item_1;
            final String _tmpComm_key;
            // comm_key and comm_name may come back NULL and are passed to the entity as null.
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpComm_key = null;
            } else {
              _tmpComm_key = _cursor.getString(_cursorIndexOfCommKey);
            }
            final String _tmpComm_name;
            if (_cursor.isNull(_cursorIndexOfCommName)) {
              _tmpComm_name = null;
            } else {
              _tmpComm_name = _cursor.getString(_cursorIndexOfCommName);
            }
            final int _tmpEquity;
            // equity is read with getInt, while bind above writes it with bindLong.
            _tmpEquity = _cursor.getInt(_cursorIndexOfEquity);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item_1 = new CompanyEquityCache(_tmpComm_key,_tmpComm_name,_tmpEquity,_tmpExpiredTime);
            _result.add(_item_1);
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
  public Object queryAll(final long nowTime,
      final Continuation<? super List<CompanyEquityCache>> continuation) {
    // Same expiry rule as queryFilterEquity, with no key filter; the strict > means a row expiring
    // exactly at nowTime is left out, and rows with equal equity come back in no defined order.
    final String _sql = "SELECT * FROM app_company_equity_cache WHERE expired_time > ? ORDER BY equity DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CompanyEquityCache>>() {
      @Override
      public List<CompanyEquityCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfEquity = CursorUtil.getColumnIndexOrThrow(_cursor, "equity");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CompanyEquityCache> _result = new ArrayList<CompanyEquityCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CompanyEquityCache _item;
            final String _tmpComm_key;
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpComm_key = null;
            } else {
              _tmpComm_key = _cursor.getString(_cursorIndexOfCommKey);
            }
            final String _tmpComm_name;
            if (_cursor.isNull(_cursorIndexOfCommName)) {
              _tmpComm_name = null;
            } else {
              _tmpComm_name = _cursor.getString(_cursorIndexOfCommName);
            }
            final int _tmpEquity;
            _tmpEquity = _cursor.getInt(_cursorIndexOfEquity);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new CompanyEquityCache(_tmpComm_key,_tmpComm_name,_tmpEquity,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cleanup runs in finally, so the cursor closes and the statement returns to Room's pool
          // even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty because this DAO binds only strings and numbers and uses no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
