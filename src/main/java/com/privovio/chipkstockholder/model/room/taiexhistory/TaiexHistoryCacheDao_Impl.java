/*
 * Caches TAIEX daily records in the Room table app_taiex_history_cache, where each row carries an
 * expired_time. insert writes a batch inside one transaction. deleteExpired removes rows whose
 * expired_time is strictly below a given time, and queryAll returns rows whose expired_time is
 * strictly above it. All three run as suspending calls through CoroutinesRoom.execute. With the
 * same nowTime, a row whose expired_time equals nowTime is neither deleted nor returned: for
 * nowTime 1000, expired_time 999 is deleted, 1001 is returned, and 1000 stays but is hidden.
 */
package com.privovio.chipkstockholder.model.room.taiexhistory;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room access to app_taiex_history_cache, one row per TAIEX trading day.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaiexHistoryCacheDao_Impl implements TaiexHistoryCacheDao {
  // The database that every statement and query in this class runs against.
  private final RoomDatabase __db;

  // Reused for each insert call, so the INSERT statement is not rebuilt per row.
  private final EntityInsertionAdapter<TaiexHistoryCache> __insertionAdapterOfTaiexHistoryCache;

  // Shared DELETE statement; it is handed out by acquire and must be handed back with release
  // after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public TaiexHistoryCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaiexHistoryCache = new EntityInsertionAdapter<TaiexHistoryCache>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE keeps the stored row of a day; a second row for the same time_in_millis is
        // dropped and its id comes back as -1.
        return "INSERT OR IGNORE INTO `app_taiex_history_cache` (`time_in_millis`,`close_price`,`open_price`,`highest_price`,`lowest_price`,`price_change`,`moving_average_five_day`,`moving_average_twenty_day`,`moving_average_sixty_day`,`total_volume_in_hundred_million`,`legal_person_trade_in_thousand`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaiexHistoryCache value) {
        // Bind positions 1 to 12 must follow the column order in createQuery.
        // legal_person_trade_in_thousand and expired_time are bound as longs, the price and volume
        // fields as doubles.
        stmt.bindLong(1, value.getTimeInMillis());
        stmt.bindDouble(2, value.getClosePrice());
        stmt.bindDouble(3, value.getOpenPrice());
        stmt.bindDouble(4, value.getHighestPrice());
        stmt.bindDouble(5, value.getLowestPrice());
        stmt.bindDouble(6, value.getPriceChange());
        stmt.bindDouble(7, value.getMovingAverageFiveDay());
        stmt.bindDouble(8, value.getMovingAverageTwentyDay());
        stmt.bindDouble(9, value.getMovingAverageSixtyDay());
        stmt.bindDouble(10, value.getTotalVolumeInHundredMillion());
        stmt.bindLong(11, value.getLegalPersonTradeInThousand());
        stmt.bindLong(12, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_taiex_history_cache WHERE expired_time <?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final TaiexHistoryCache[] histories,
      Continuation<? super List<Long>> continuation) {
    // The true flag marks this work as transactional for Room. The explicit begin and end below
    // then wrap the whole batch, so an exception partway leaves none of the batch written.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One id per input entry, in input order; an empty array gives an empty list.
          List<Long> _result = __insertionAdapterOfTaiexHistoryCache.insertAndReturnIdsList(histories);
          // Without this mark, endTransaction in the finally block rolls the batch back.
          __db.setTransactionSuccessful();
          return _result;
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
        // The statement is shared; it is released in the finally block so a failed delete still
        // returns it for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        // expired_time <? is strict: for nowTime 1000 a row with expired_time 999 is removed and
        // one with 1000 is kept.
        _stmt.bindLong(_argIndex, nowTime);
        __db.beginTransaction();
        try {
          // The returned count is the number of rows removed, 0 when nothing had expired.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, so it is not reused while the transaction is still
          // open.
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final long nowTime,
      Continuation<? super List<TaiexHistoryCache>> continuation) {
    final String _sql = "SELECT * FROM app_taiex_history_cache WHERE expired_time >?";
    // Pooled query object with one bind slot; it is released in the finally block below, so it
    // serves exactly one execution.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Strict comparison: for nowTime 1000, a row with expired_time 1000 is not returned.
    _statement.bindLong(_argIndex, nowTime);
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaiexHistoryCache>>() {
      @Override
      public List<TaiexHistoryCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a named column is absent from the SELECT * result, for example after a
          // schema change.
          final int _cursorIndexOfTimeInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "time_in_millis");
          final int _cursorIndexOfClosePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "close_price");
          final int _cursorIndexOfOpenPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "open_price");
          final int _cursorIndexOfHighestPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highest_price");
          final int _cursorIndexOfLowestPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "lowest_price");
          final int _cursorIndexOfPriceChange = CursorUtil.getColumnIndexOrThrow(_cursor, "price_change");
          final int _cursorIndexOfMovingAverageFiveDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_five_day");
          final int _cursorIndexOfMovingAverageTwentyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_twenty_day");
          final int _cursorIndexOfMovingAverageSixtyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_sixty_day");
          final int _cursorIndexOfTotalVolumeInHundredMillion = CursorUtil.getColumnIndexOrThrow(_cursor, "total_volume_in_hundred_million");
          final int _cursorIndexOfLegalPersonTradeInThousand = CursorUtil.getColumnIndexOrThrow(_cursor, "legal_person_trade_in_thousand");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // Presized to the cursor's row count; an empty or fully expired table gives an empty
          // list, never null.
          final List<TaiexHistoryCache> _result = new ArrayList<TaiexHistoryCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaiexHistoryCache _item;
            final long _tmpTimeInMillis;
            _tmpTimeInMillis = _cursor.getLong(_cursorIndexOfTimeInMillis);
            final double _tmpClosePrice;
            _tmpClosePrice = _cursor.getDouble(_cursorIndexOfClosePrice);
            final double _tmpOpenPrice;
            _tmpOpenPrice = _cursor.getDouble(_cursorIndexOfOpenPrice);
            final double _tmpHighestPrice;
            _tmpHighestPrice = _cursor.getDouble(_cursorIndexOfHighestPrice);
            final double _tmpLowestPrice;
            _tmpLowestPrice = _cursor.getDouble(_cursorIndexOfLowestPrice);
            final double _tmpPriceChange;
            _tmpPriceChange = _cursor.getDouble(_cursorIndexOfPriceChange);
            final double _tmpMovingAverageFiveDay;
            _tmpMovingAverageFiveDay = _cursor.getDouble(_cursorIndexOfMovingAverageFiveDay);
            final double _tmpMovingAverageTwentyDay;
            _tmpMovingAverageTwentyDay = _cursor.getDouble(_cursorIndexOfMovingAverageTwentyDay);
            final double _tmpMovingAverageSixtyDay;
            _tmpMovingAverageSixtyDay = _cursor.getDouble(_cursorIndexOfMovingAverageSixtyDay);
            final double _tmpTotalVolumeInHundredMillion;
            _tmpTotalVolumeInHundredMillion = _cursor.getDouble(_cursorIndexOfTotalVolumeInHundredMillion);
            final long _tmpLegalPersonTradeInThousand;
            _tmpLegalPersonTradeInThousand = _cursor.getLong(_cursorIndexOfLegalPersonTradeInThousand);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // Arguments go in the TaiexHistoryCache constructor's order, which matches the column
            // order of the insert.
            _item = new TaiexHistoryCache(_tmpTimeInMillis,_tmpClosePrice,_tmpOpenPrice,_tmpHighestPrice,_tmpLowestPrice,_tmpPriceChange,_tmpMovingAverageFiveDay,_tmpMovingAverageTwentyDay,_tmpMovingAverageSixtyDay,_tmpTotalVolumeInHundredMillion,_tmpLegalPersonTradeInThousand,_tmpExpiredTime);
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

  // Every column is read and written as a long or double directly, so no type converter is listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
