/*
 * Caches one voucher list per comm_key in app_voucher with an expiry time. The list is stored as a
 * JSON string via ListVoucherConverter and parsed back when read. insert overwrites any stored row
 * for the key. deleteExpired removes rows once nowTime reaches expired_time, and queryAll returns
 * a key's row only while nowTime is below it. The two boundaries agree: with expired_time 2000,
 * nowTime 2000 both deletes the row and hides it, while nowTime 1999 still reads it.
 */
package com.privovio.chipkstockholder.model.room.voucher;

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

import com.privovio.chipkstockholder.model.room.converter.ListVoucherConverter;
import com.privovio.chipkstockholder.model.voucher.VoucherData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to app_voucher, one row per comm_key; the day list is stored as JSON through
 * ListVoucherConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VoucherCacheDao_Impl implements VoucherCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VoucherCache> __insertionAdapterOfVoucherCache;

  // Used in both directions: list to JSON on insert, JSON to list in queryAll.
  private final ListVoucherConverter __listVoucherConverter = new ListVoucherConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public VoucherCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVoucherCache = new EntityInsertionAdapter<VoucherCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the whole row for an existing key, including its expired_time.
        return "INSERT OR REPLACE INTO `app_voucher` (`comm_key`,`list_voucher_data`,`expired_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoucherCache value) {
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        // A null result from the converter is stored as NULL.
        final String _tmp = __listVoucherConverter.parseVoucherDataToJson(value.getListVoucherData());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from app_voucher where ? >= expired_time";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final VoucherCache voucherCache, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes a single row and discards the row id; the suspending call completes with Unit.
          __insertionAdapterOfVoucherCache.insert(voucherCache);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteExpired(final long nowTime, Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        // Inclusive boundary: nowTime 2000 removes a row with expired_time 2000.
        _stmt.bindLong(_argIndex, nowTime);
        __db.beginTransaction();
        try {
          // Count of deleted rows; 0 when none had expired.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final String commKey, final long nowTime,
      Continuation<? super VoucherCache> continuation) {
    final String _sql = "select * from app_voucher where comm_key=? and ? < expired_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null key binds NULL, and comm_key=NULL matches no row, so the result is null.
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    _argIndex = 2;
    // Strict bound: a row is returned only while nowTime is below its expired_time.
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<VoucherCache>() {
      @Override
      public VoucherCache call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfListVoucherData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_voucher_data");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final VoucherCache _result;
          // Only the first row is read. No row, meaning an unknown or expired key, gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpCommKey;
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpCommKey = null;
            } else {
              _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final List<VoucherData> _tmpListVoucherData;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfListVoucherData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfListVoucherData);
            }
            // Called even when the column is NULL, so the converter receives null in that case.
            _tmpListVoucherData = __listVoucherConverter.parseJsonToVoucherDat(_tmp);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _result = new VoucherCache(_tmpCommKey,_tmpListVoucherData,_tmpExpiredTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Cursor and pooled query are both released in the finally block, including when parsing
          // throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  // The voucher-list conversion goes through the field converter, so no converter class is listed
  // here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
