/*
 * Caches per-stock trade history rows that carry an expiry stamp. insert writes a batch in one
 * transaction, queryAll returns the rows for one comm_key still valid at a caller-given nowTime,
 * and deleteExpired removes the rows already past that time. The insert adapter and the shared
 * DELETE statement are built once in the constructor and reused by every call. All three methods
 * hand their work to CoroutinesRoom.execute with a Continuation. The expiry checks are plain
 * integer comparisons, so nowTime must use the same unit as the stored expired_time values.
 */
package com.privovio.chipkstockholder.model.room.stocklegalperson;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class StockLegalPersonTradeHistoryCacheDao_Impl implements StockLegalPersonTradeHistoryCacheDao {
  // This is the single database handle used by all three methods for transactions and queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StockLegalPersonTradeHistoryCache> __insertionAdapterOfStockLegalPersonTradeHistoryCache;

  // The statement holds one compiled DELETE that is reused across deleteExpired calls, and each
  // call pairs acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public StockLegalPersonTradeHistoryCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockLegalPersonTradeHistoryCache = new EntityInsertionAdapter<StockLegalPersonTradeHistoryCache>(__db) {
      @Override
      public String createQuery() {
        // The fifteen columns take fifteen placeholders, and each bind position below must match
        // this column order. OR REPLACE overwrites a row that clashes on a uniqueness constraint.
        return "INSERT OR REPLACE INTO `app_stock_legal_person_trade_history_cache` (`comm_key`,`date`,`close_price`,`open_price`,`highest_price`,`lowest_price`,`moving_average_five_day`,`moving_average_twenty_day`,`moving_average_sixty_day`,`foreign_trade`,`investment_trust_trade`,`dealer_trade`,`price_changed`,`total_volume`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockLegalPersonTradeHistoryCache value) {
        // comm_key is the only nullable column here, and it is bound as NULL because bindString
        // rejects null.
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        // date is bound as an integer, the prices and moving averages as doubles, and the trade
        // figures and volume as longs.
        stmt.bindLong(2, value.getDate());
        stmt.bindDouble(3, value.getClosePrice());
        stmt.bindDouble(4, value.getOpenPrice());
        stmt.bindDouble(5, value.getHighestPrice());
        stmt.bindDouble(6, value.getLowestPrice());
        stmt.bindDouble(7, value.getMovingAverageFiveDay());
        stmt.bindDouble(8, value.getMovingAverageTwentyDay());
        stmt.bindDouble(9, value.getMovingAverageSixtyDay());
        stmt.bindLong(10, value.getForeignTrade());
        stmt.bindLong(11, value.getInvestmentTrustTrade());
        stmt.bindLong(12, value.getDealerTrade());
        stmt.bindDouble(13, value.getPriceChanged());
        stmt.bindLong(14, value.getTotalVolume());
        // Position 15 is the expiry stamp that queryAll and deleteExpired compare against nowTime.
        stmt.bindLong(15, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This filter is the exact complement of the one in queryAll, "expired_time >= ?". For the
        // same nowTime, every row is either returned or deletable, never both. With expired_time
        // 1000: nowTime 1001 deletes it and hides it from queryAll, while nowTime 1000 keeps it and
        // returns it.
        final String _query = "DELETE FROM app_stock_legal_person_trade_history_cache WHERE expired_time < ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final StockLegalPersonTradeHistoryCache[] tradeHistory,
      Continuation<? super List<Long>> continuation) {
    // Passing true runs the callable on Room's transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The transaction makes the batch all-or-nothing, because a throw skips
        // setTransactionSuccessful and endTransaction rolls back. The result holds one row id per
        // element, in array order.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfStockLegalPersonTradeHistoryCache.insertAndReturnIdsList(tradeHistory);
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
        // The statement is acquired and bound before the transaction begins, and it is released in
        // the finally block after endTransaction, so it returns to the shared slot even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, nowTime);
        __db.beginTransaction();
        try {
          // The result is the number of rows removed. For example, with rows expiring at 900, 1000
          // and 1100 and nowTime 1000, only the 900 row is deleted and the call returns 1.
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
      Continuation<? super List<StockLegalPersonTradeHistoryCache>> continuation) {
    // A row is returned only while expired_time is at least nowTime. For example, a row stamped
    // 1000 appears for nowTime 1000 but not for 1001. A null commKey matches nothing, because SQL
    // equality with NULL is never true.
    final String _sql = "SELECT * FROM app_stock_legal_person_trade_history_cache WHERE comm_key = ? AND expired_time >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    // The placeholders are positional, so comm_key fills slot 1 and nowTime fills slot 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs this read outside a transaction, and the cancellation signal lets
    // coroutine cancellation stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockLegalPersonTradeHistoryCache>>() {
      @Override
      public List<StockLegalPersonTradeHistoryCache> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are resolved once by name before the loop, and a missing column throws
          // instead of reading the wrong slot.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfClosePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "close_price");
          final int _cursorIndexOfOpenPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "open_price");
          final int _cursorIndexOfHighestPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "highest_price");
          final int _cursorIndexOfLowestPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "lowest_price");
          final int _cursorIndexOfMovingAverageFiveDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_five_day");
          final int _cursorIndexOfMovingAverageTwentyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_twenty_day");
          final int _cursorIndexOfMovingAverageSixtyDay = CursorUtil.getColumnIndexOrThrow(_cursor, "moving_average_sixty_day");
          final int _cursorIndexOfForeignTrade = CursorUtil.getColumnIndexOrThrow(_cursor, "foreign_trade");
          final int _cursorIndexOfInvestmentTrustTrade = CursorUtil.getColumnIndexOrThrow(_cursor, "investment_trust_trade");
          final int _cursorIndexOfDealerTrade = CursorUtil.getColumnIndexOrThrow(_cursor, "dealer_trade");
          final int _cursorIndexOfPriceChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "price_changed");
          final int _cursorIndexOfTotalVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "total_volume");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // The row count only presizes the list, which stays empty when nothing matches.
          final List<StockLegalPersonTradeHistoryCache> _result = new ArrayList<StockLegalPersonTradeHistoryCache>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockLegalPersonTradeHistoryCache _item;
            final String _tmpCommKey;
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpCommKey = null;
            } else {
              _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final long _tmpDate;
            // Every column except comm_key is read as a primitive with no null check.
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final double _tmpClosePrice;
            _tmpClosePrice = _cursor.getDouble(_cursorIndexOfClosePrice);
            final double _tmpOpenPrice;
            _tmpOpenPrice = _cursor.getDouble(_cursorIndexOfOpenPrice);
            final double _tmpHighestPrice;
            _tmpHighestPrice = _cursor.getDouble(_cursorIndexOfHighestPrice);
            final double _tmpLowestPrice;
            _tmpLowestPrice = _cursor.getDouble(_cursorIndexOfLowestPrice);
            final double _tmpMovingAverageFiveDay;
            _tmpMovingAverageFiveDay = _cursor.getDouble(_cursorIndexOfMovingAverageFiveDay);
            final double _tmpMovingAverageTwentyDay;
            _tmpMovingAverageTwentyDay = _cursor.getDouble(_cursorIndexOfMovingAverageTwentyDay);
            final double _tmpMovingAverageSixtyDay;
            _tmpMovingAverageSixtyDay = _cursor.getDouble(_cursorIndexOfMovingAverageSixtyDay);
            final long _tmpForeignTrade;
            _tmpForeignTrade = _cursor.getLong(_cursorIndexOfForeignTrade);
            final long _tmpInvestmentTrustTrade;
            _tmpInvestmentTrustTrade = _cursor.getLong(_cursorIndexOfInvestmentTrustTrade);
            final long _tmpDealerTrade;
            _tmpDealerTrade = _cursor.getLong(_cursorIndexOfDealerTrade);
            final double _tmpPriceChanged;
            _tmpPriceChanged = _cursor.getDouble(_cursorIndexOfPriceChanged);
            final long _tmpTotalVolume;
            _tmpTotalVolume = _cursor.getLong(_cursorIndexOfTotalVolume);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The fifteen values are passed in the same order as the insert columns, and that
            // order must match the entity constructor's parameter order.
            _item = new StockLegalPersonTradeHistoryCache(_tmpCommKey,_tmpDate,_tmpClosePrice,_tmpOpenPrice,_tmpHighestPrice,_tmpLowestPrice,_tmpMovingAverageFiveDay,_tmpMovingAverageTwentyDay,_tmpMovingAverageSixtyDay,_tmpForeignTrade,_tmpInvestmentTrustTrade,_tmpDealerTrade,_tmpPriceChanged,_tmpTotalVolume,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if mapping throws, and
          // _statement must not be reused afterward.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed because every column maps to a String, long or double.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
