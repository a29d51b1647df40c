/*
 * Implements the ranking-cache DAO on Room. insert writes an array of StockHolderRankingCache rows
 * in one transaction through a reusable INSERT OR REPLACE adapter, and queryAll reads back every
 * row stored for one user_identity. Both methods hand their work to CoroutinesRoom.execute as
 * suspend-style calls that take a Continuation and return Object. The constructor sets the shared
 * database handle and the adapter once.
 */
package com.privovio.chipkstockholder.model.room.stockholderrannking;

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
public final class StockHolderRankingCacheDao_Impl implements StockHolderRankingCacheDao {
  private final RoomDatabase __db;

  // The compiled insert statement is built once here and reused for every entity each insert call
  // passes in.
  private final EntityInsertionAdapter<StockHolderRankingCache> __insertionAdapterOfStockHolderRankingCache;

  public StockHolderRankingCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockHolderRankingCache = new EntityInsertionAdapter<StockHolderRankingCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a uniqueness constraint
        // overwrites it instead of aborting the batch.
        return "INSERT OR REPLACE INTO `app_stock_holder_ranking_cache` (`comm_key`,`comm_name`,`big_count`,`small_count`,`user_identity`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockHolderRankingCache value) {
        // Nullable strings are bound as SQL NULL because bindString rejects null, and positions 1
        // to 5 must follow the column order in createQuery.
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
        // The counts are primitives, so they are bound with no null check.
        stmt.bindLong(3, value.getBigCount());
        stmt.bindLong(4, value.getSmallCount());
        if (value.getUserIdentity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserIdentity());
        }
      }
    };
  }

  @Override
  public Object insert(final StockHolderRankingCache[] stockHolderRankingCache,
      Continuation<? super List<Long>> continuation) {
    // Passing true runs the callable on Room's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction makes the batch all-or-nothing: if any row throws, endTransaction runs
        // without setTransactionSuccessful and rolls back the rows already written. The returned
        // list holds one row id per entity, in array order.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfStockHolderRankingCache.insertAndReturnIdsList(stockHolderRankingCache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final String userIdentity,
      Continuation<? super List<StockHolderRankingCache>> continuation) {
    // SQL equality with a bound NULL never matches, so a null userIdentity yields an empty list,
    // not the rows whose user_identity is NULL.
    final String _sql = "SELECT * FROM app_stock_holder_ranking_cache WHERE user_identity = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userIdentity == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userIdentity);
    }
    // The signal lets coroutine cancellation abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockHolderRankingCache>>() {
      @Override
      public List<StockHolderRankingCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once, before the loop, and getColumnIndexOrThrow throws
          // if a column is missing.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfBigCount = CursorUtil.getColumnIndexOrThrow(_cursor, "big_count");
          final int _cursorIndexOfSmallCount = CursorUtil.getColumnIndexOrThrow(_cursor, "small_count");
          final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "user_identity");
          // The row count only presizes the list, and the list stays empty when no row matches.
          final List<StockHolderRankingCache> _result = new ArrayList<StockHolderRankingCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockHolderRankingCache _item;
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
            final int _tmpBigCount;
            _tmpBigCount = _cursor.getInt(_cursorIndexOfBigCount);
            final int _tmpSmallCount;
            _tmpSmallCount = _cursor.getInt(_cursorIndexOfSmallCount);
            final String _tmpUserIdentity;
            if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
              _tmpUserIdentity = null;
            } else {
              _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
            }
            _item = new StockHolderRankingCache(_tmpCommKey,_tmpCommName,_tmpBigCount,_tmpSmallCount,_tmpUserIdentity);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even if mapping throws, and
          // _statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed because every column maps to a String or an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
