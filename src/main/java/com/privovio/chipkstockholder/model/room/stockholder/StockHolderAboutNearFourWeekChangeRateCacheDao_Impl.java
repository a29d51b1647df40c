/*
 * Writes and reads cached rows of one SQLite table through Room. Each row holds a text key and
 * name, six nullable four-week change rates and an expiry timestamp. An insertion adapter built in
 * the constructor binds an entity to the nine placeholders of an INSERT OR REPLACE, and insert
 * runs it for a whole array in one transaction. queryAll selects rows whose expired_time is at or
 * after the given time and rebuilds entities, mapping SQL NULL back to null.
 */
package com.privovio.chipkstockholder.model.room.stockholder;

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

/**
 * Room DAO implementation whose adapter and two methods all work on the single database passed to
 * the constructor.
 */
public final class StockHolderAboutNearFourWeekChangeRateCacheDao_Impl implements StockHolderAboutNearFourWeekChangeRateCacheDao {
  private final RoomDatabase __db;

  /**
   * Created once and reused by every insert call; its SQL text and bind order are fixed together.
   */
  private final EntityInsertionAdapter<StockHolderAboutNearFourWeekChangeRateCache> __insertionAdapterOfStockHolderAboutNearFourWeekChangeRateCache;

  public StockHolderAboutNearFourWeekChangeRateCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockHolderAboutNearFourWeekChangeRateCache = new EntityInsertionAdapter<StockHolderAboutNearFourWeekChangeRateCache>(__db) {
      @Override
      public String createQuery() {
        // A row clashing on a primary key or unique constraint is replaced instead of making the
        // insert fail. The column order here fixes placeholder indices 1 to 9 for bind.
        return "INSERT OR REPLACE INTO `app_stock_holder_about_near_four_week_change_rate_cache` (`comm_key`,`comm_name`,`near_four_week_hundred_depository_change_rate`,`near_four_week_two_hundred_depository_change_rate`,`near_four_week_four_hundred_depository_change_rate`,`near_four_week_six_hundred_depository_change_rate`,`near_four_week_eight_hundred_depository_change_rate`,`near_four_week_thousand_depository_change_rate`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Called once for each entity being inserted. It must bind indices in the same order as the
      // column list in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          StockHolderAboutNearFourWeekChangeRateCache value) {
        // Nullable fields are stored as SQL NULL when absent. The Double values are unboxed only
        // after their null check passes.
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
        // Indices 3 to 8 carry the six four-week rates and all use the same null-or-double
        // pattern.
        if (value.getNearFourWeekHundredDepositoryChangeRate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getNearFourWeekHundredDepositoryChangeRate());
        }
        if (value.getNearFourWeekTwoHundredDepositoryChangeRate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getNearFourWeekTwoHundredDepositoryChangeRate());
        }
        if (value.getNearFourWeekFourHundredDepositoryChangeRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getNearFourWeekFourHundredDepositoryChangeRate());
        }
        if (value.getNearFourWeekSixHundredDepositoryChangeRate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getNearFourWeekSixHundredDepositoryChangeRate());
        }
        if (value.getNearFourWeekEightHundredDepositoryChangeRate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getNearFourWeekEightHundredDepositoryChangeRate());
        }
        if (value.getNearFourWeekThousandDepositoryChangeRate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getNearFourWeekThousandDepositoryChangeRate());
        }
        // expired_time is always bound as a number, which lets queryAll compare every row against
        // nowTime.
        stmt.bindLong(9, value.getExpiredTime());
      }
    };
  }

  /**
   * Returns Room's suspension marker or the result; the row IDs, one per array element and in the
   * same order, arrive through $completion.
   */
  @Override
  public Object insert(final StockHolderAboutNearFourWeekChangeRateCache[] stockHolderCache,
      Continuation<? super List<Long>> $completion) {
    // The true flag has Room run this block as a transaction on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Wrapping the whole batch means a failure on any element rolls back every row inserted by
        // this call.
        __db.beginTransaction();
        try {
          // An empty array inserts nothing and yields an empty ID list.
          List<Long> _result = __insertionAdapterOfStockHolderAboutNearFourWeekChangeRateCache.insertAndReturnIdsList(stockHolderCache);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Always ends the transaction; it commits only if the success flag was set just above.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Compared with the sibling DAO, this bound is inclusive: with nowTime 1000, rows with
   * expired_time 1000 or 1001 are returned and 999 is not.
   */
  @Override
  public Object queryAll(final long nowTime,
      Continuation<? super List<StockHolderAboutNearFourWeekChangeRateCache>> $completion) {
    // Only rows with expired_time at or after nowTime are returned. A row expiring
    // exactly at nowTime is still included.
    final String _sql = "SELECT * FROM app_stock_holder_about_near_four_week_change_rate_cache WHERE expired_time >= ?";
    // A pooled query object with a single argument slot; it is given back in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nowTime);
    // Passed to Room's executor so that coroutine cancellation can reach the call. The read itself
    // runs outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockHolderAboutNearFourWeekChangeRateCache>>() {
      @Override
      public List<StockHolderAboutNearFourWeekChangeRateCache> call() throws Exception {
        // Opened inside the callable so the database work happens on Room's executor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are resolved by name once before the loop; a missing column throws
          // instead of misreading data.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfCommName = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_name");
          final int _cursorIndexOfNearFourWeekHundredDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_hundred_depository_change_rate");
          final int _cursorIndexOfNearFourWeekTwoHundredDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_two_hundred_depository_change_rate");
          final int _cursorIndexOfNearFourWeekFourHundredDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_four_hundred_depository_change_rate");
          final int _cursorIndexOfNearFourWeekSixHundredDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_six_hundred_depository_change_rate");
          final int _cursorIndexOfNearFourWeekEightHundredDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_eight_hundred_depository_change_rate");
          final int _cursorIndexOfNearFourWeekThousandDepositoryChangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "near_four_week_thousand_depository_change_rate");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // Pre-sized from the cursor's row count; no matching rows gives an empty list rather
          // than null.
          final List<StockHolderAboutNearFourWeekChangeRateCache> _result = new ArrayList<StockHolderAboutNearFourWeekChangeRateCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StockHolderAboutNearFourWeekChangeRateCache _item;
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
            final Double _tmpNearFourWeekHundredDepositoryChangeRate;
            // isNull is checked before getDouble so a NULL rate stays null in the entity; the
            // other five rate columns follow the same pattern.
            if (_cursor.isNull(_cursorIndexOfNearFourWeekHundredDepositoryChangeRate)) {
              _tmpNearFourWeekHundredDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekHundredDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekHundredDepositoryChangeRate);
            }
            final Double _tmpNearFourWeekTwoHundredDepositoryChangeRate;
            if (_cursor.isNull(_cursorIndexOfNearFourWeekTwoHundredDepositoryChangeRate)) {
              _tmpNearFourWeekTwoHundredDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekTwoHundredDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekTwoHundredDepositoryChangeRate);
            }
            final Double _tmpNearFourWeekFourHundredDepositoryChangeRate;
            if (_cursor.isNull(_cursorIndexOfNearFourWeekFourHundredDepositoryChangeRate)) {
              _tmpNearFourWeekFourHundredDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekFourHundredDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekFourHundredDepositoryChangeRate);
            }
            final Double _tmpNearFourWeekSixHundredDepositoryChangeRate;
            if (_cursor.isNull(_cursorIndexOfNearFourWeekSixHundredDepositoryChangeRate)) {
              _tmpNearFourWeekSixHundredDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekSixHundredDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekSixHundredDepositoryChangeRate);
            }
            final Double _tmpNearFourWeekEightHundredDepositoryChangeRate;
            if (_cursor.isNull(_cursorIndexOfNearFourWeekEightHundredDepositoryChangeRate)) {
              _tmpNearFourWeekEightHundredDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekEightHundredDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekEightHundredDepositoryChangeRate);
            }
            final Double _tmpNearFourWeekThousandDepositoryChangeRate;
            if (_cursor.isNull(_cursorIndexOfNearFourWeekThousandDepositoryChangeRate)) {
              _tmpNearFourWeekThousandDepositoryChangeRate = null;
            } else {
              _tmpNearFourWeekThousandDepositoryChangeRate = _cursor.getDouble(_cursorIndexOfNearFourWeekThousandDepositoryChangeRate);
            }
            final long _tmpExpiredTime;
            // Read without a null check, since the insert side always stores a value here.
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The arguments follow the entity constructor's parameter order, which matches the
            // table's column order.
            _item = new StockHolderAboutNearFourWeekChangeRateCache(_tmpCommKey,_tmpCommName,_tmpNearFourWeekHundredDepositoryChangeRate,_tmpNearFourWeekTwoHundredDepositoryChangeRate,_tmpNearFourWeekFourHundredDepositoryChangeRate,_tmpNearFourWeekSixHundredDepositoryChangeRate,_tmpNearFourWeekEightHundredDepositoryChangeRate,_tmpNearFourWeekThousandDepositoryChangeRate,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if mapping throws, so the cursor is closed and the pooled query is always
          // released.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Every column is a String, Double or long, so no type converters are needed and an empty list
   * is returned.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
