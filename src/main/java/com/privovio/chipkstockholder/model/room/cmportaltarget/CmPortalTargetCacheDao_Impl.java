/*
 * Stores and reads rows of the app_portal_target_cache table through Room, turning each of the
 * five list-of-strings fields into a single string with ListStringConverter on write and back into
 * a list on read. The constructor builds one insertion adapter that binds an entity to a
 * seven-placeholder INSERT OR REPLACE statement. insert runs that adapter over a whole array
 * inside one transaction on a coroutine. queryAll binds a time cutoff and maps each unexpired
 * cursor row back into a CmPortalTargetCache. Both paths share the RoomDatabase and the single
 * converter instance.
 */
package com.privovio.chipkstockholder.model.room.cmportaltarget;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privovio.chipkstockholder.model.room.converter.ListStringConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CmPortalTargetCacheDao_Impl implements CmPortalTargetCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CmPortalTargetCache> __insertionAdapterOfCmPortalTargetCache;

  // One converter instance serves both the write binding and the read mapping, so a list must
  // survive the round trip through the converter's string form unchanged.
  private final ListStringConverter __listStringConverter = new ListStringConverter();

  public CmPortalTargetCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCmPortalTargetCache = new EntityInsertionAdapter<CmPortalTargetCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing key overwrite it instead of
        // failing; the column order here fixes the placeholder indices 1 to 7 that bind uses
        // below.
        return "INSERT OR REPLACE INTO `app_portal_target_cache` (`id`,`tse_and_otc`,`stock_futures`,`day_trade`,`issuance_of_convertible_bonds`,`issuance_of_warrants`,`expired_time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CmPortalTargetCache value) {
        // A null id is bound as SQL NULL rather than being unboxed, which would throw a
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp;
        // Each list field is flattened to one string; if the converter returns null the column
        // gets NULL, and queryAll later rejects such a row with an IllegalStateException.
        _tmp = __listStringConverter.fromListToString(value.getTseAndOtc());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __listStringConverter.fromListToString(value.getStockFutures());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __listStringConverter.fromListToString(value.getDayTrade());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __listStringConverter.fromListToString(value.getIssuanceOfConvertibleBonds());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __listStringConverter.fromListToString(value.getIssuanceOfWarrants());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        // expired_time comes from a primitive long, so unlike the other columns it needs no null
        // check.
        stmt.bindLong(7, value.getExpiredTime());
      }
    };
  }

  @Override
  public Object insert(final CmPortalTargetCache[] cache,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The whole array goes in one transaction: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block rolls back every row of the batch. The
        // returned list holds one row id per array element, in array order.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCmPortalTargetCache.insertAndReturnIdsList(cache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final long nowTime,
      final Continuation<? super List<CmPortalTargetCache>> continuation) {
    // The comparison is strict, so a row whose expired_time equals nowTime already counts as
    // expired: with expired_time 1000, nowTime 999 returns it and nowTime 1000 does not. nowTime
    // must use the same units that were stored.
    final String _sql = "SELECT * FROM app_portal_target_cache WHERE expired_time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowTime);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CmPortalTargetCache>>() {
      @Override
      public List<CmPortalTargetCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name once before the loop; getColumnIndexOrThrow throws if a
          // column is missing, so a schema mismatch fails here instead of yielding misread data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTseAndOtc = CursorUtil.getColumnIndexOrThrow(_cursor, "tse_and_otc");
          final int _cursorIndexOfStockFutures = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_futures");
          final int _cursorIndexOfDayTrade = CursorUtil.getColumnIndexOrThrow(_cursor, "day_trade");
          final int _cursorIndexOfIssuanceOfConvertibleBonds = CursorUtil.getColumnIndexOrThrow(_cursor, "issuance_of_convertible_bonds");
          final int _cursorIndexOfIssuanceOfWarrants = CursorUtil.getColumnIndexOrThrow(_cursor, "issuance_of_warrants");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // The list is presized to the cursor's row count, so an empty result yields an empty
          // list, not null.
          final List<CmPortalTargetCache> _result = new ArrayList<CmPortalTargetCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CmPortalTargetCache _item;
            final Long _tmpId;
            // The id is read into a boxed Long so that a NULL id stays null instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final List<String> _tmpTseAndOtc;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTseAndOtc)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTseAndOtc);
            }
            if (_tmp == null) {
              _tmpTseAndOtc = null;
            } else {
              _tmpTseAndOtc = __listStringConverter.fromStringToList(_tmp);
            }
            // Every list column must decode to a non-null list: a NULL cell, or a converter that
            // returns null, aborts the whole query with this exception rather than skipping the
            // one row.
            if (_tmpTseAndOtc == null) {
              throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
            }
            final List<String> _tmpStockFutures;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStockFutures)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStockFutures);
            }
            if (_tmp_1 == null) {
              _tmpStockFutures = null;
            } else {
              _tmpStockFutures = __listStringConverter.fromStringToList(_tmp_1);
            }
            if (_tmpStockFutures == null) {
              throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
            }
            final List<String> _tmpDayTrade;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDayTrade)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDayTrade);
            }
            if (_tmp_2 == null) {
              _tmpDayTrade = null;
            } else {
              _tmpDayTrade = __listStringConverter.fromStringToList(_tmp_2);
            }
            if (_tmpDayTrade == null) {
              throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
            }
            final List<String> _tmpIssuanceOfConvertibleBonds;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIssuanceOfConvertibleBonds)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfIssuanceOfConvertibleBonds);
            }
            if (_tmp_3 == null) {
              _tmpIssuanceOfConvertibleBonds = null;
            } else {
              _tmpIssuanceOfConvertibleBonds = __listStringConverter.fromStringToList(_tmp_3);
            }
            if (_tmpIssuanceOfConvertibleBonds == null) {
              throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
            }
            final List<String> _tmpIssuanceOfWarrants;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIssuanceOfWarrants)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfIssuanceOfWarrants);
            }
            if (_tmp_4 == null) {
              _tmpIssuanceOfWarrants = null;
            } else {
              _tmpIssuanceOfWarrants = __listStringConverter.fromStringToList(_tmp_4);
            }
            if (_tmpIssuanceOfWarrants == null) {
              throw new IllegalStateException("Expected non-null java.util.List<java.lang.String>, but it was null.");
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // Arguments must follow the entity constructor's parameter order; swapping two list
            // columns here would compile and silently mix up the fields.
            _item = new CmPortalTargetCache(_tmpId,_tmpTseAndOtc,_tmpStockFutures,_tmpDayTrade,_tmpIssuanceOfConvertibleBonds,_tmpIssuanceOfWarrants,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even when a row throws; the
          // statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty because the one converter this DAO needs is created in place by the field above rather
  // than supplied by the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
