/*
 * Stores and reads cache rows of stock-holder data (a date, a close price, several depository
 * rates and several people counts per comm_key) in one SQLite table through the Room library. Rows
 * go in through an INSERT OR REPLACE adapter. They leave through a delete of rows whose
 * expired_time has passed, and they are read back as entity objects for one comm_key. Each of the
 * three operations runs as a suspending call through CoroutinesRoom.execute, and the two writes
 * are wrapped in explicit transactions. The expiry test is split at one boundary: delete removes
 * expired_time <= nowTime and the query keeps expired_time > nowTime, so for the same nowTime a
 * row falls into exactly one of the two sets.
 */
package com.privovio.chipkstockholder.model.room.stockholder;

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
public final class StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao_Impl implements StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao {
  // Shared by every operation; both statement holders below are bound to this same database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert call; it binds each entity's 19
  // fields to the positional placeholders of its query.
  private final EntityInsertionAdapter<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache> __insertionAdapterOfStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache;

  // One compiled DELETE reused across calls; each use must pair acquire with release so the next
  // call can get it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao_Impl(
      RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache = new EntityInsertionAdapter<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary-key constraint overwrite
        // the stored row instead of aborting the insert.
        return "INSERT OR REPLACE INTO `app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache` (`comm_key`,`date`,`close_price`,`below_ten_depository_rate`,`below_thirty_depository_rate`,`below_fifty_depository_rate`,`below_hundred_depository_rate`,`below_two_hundred_depository_rate`,`over_two_hundred_depository_rate`,`over_four_hundred_depository_rate`,`over_six_hundred_depository_rate`,`over_eight_hundred_depository_rate`,`over_thousand_depository_rate`,`over_two_hundred_stock_number_of_people`,`over_four_hundred_stock_number_of_people`,`over_six_hundred_stock_number_of_people`,`over_eight_hundred_stock_number_of_people`,`over_thousand_stock_number_of_people`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache value) {
        // A null commKey is bound as SQL NULL, because bindString cannot take a null value.
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        // Placeholder indexes follow the column list in createQuery one to one (1 is comm_key, 19
        // is expired_time), so reordering either side would write values into the wrong columns.
        stmt.bindLong(2, value.getDate());
        stmt.bindDouble(3, value.getClosePrice());
        stmt.bindDouble(4, value.getBelowTenDepositoryRate());
        stmt.bindDouble(5, value.getBelowThirtyDepositoryRate());
        stmt.bindDouble(6, value.getBelowFiftyDepositoryRate());
        stmt.bindDouble(7, value.getBelowHundredDepositoryRate());
        stmt.bindDouble(8, value.getBelowTwoHundredDepositoryRate());
        stmt.bindDouble(9, value.getOverTwoHundredDepositoryRate());
        stmt.bindDouble(10, value.getOverFourHundredDepositoryRate());
        stmt.bindDouble(11, value.getOverSixHundredDepositoryRate());
        stmt.bindDouble(12, value.getOverEightHundredDepositoryRate());
        stmt.bindDouble(13, value.getOverThousandDepositoryRate());
        // People counts are bound as longs here but read back with getInt in queryAll.
        stmt.bindLong(14, value.getOverTwoHundredStockNumberOfPeople());
        stmt.bindLong(15, value.getOverFourHundredStockNumberOfPeople());
        stmt.bindLong(16, value.getOverSixHundredStockNumberOfPeople());
        stmt.bindLong(17, value.getOverEightHundredStockNumberOfPeople());
        stmt.bindLong(18, value.getOverThousandStockNumberOfPeople());
        stmt.bindLong(19, value.getExpiredTime());
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the current time; rows at exactly that time count as expired.
        final String _query = "DELETE FROM app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache WHERE expired_time <= ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(
      final StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache[] stockHolderCache,
      Continuation<? super List<Long>> continuation) {
    // The true flag tells Room the callable runs in a transaction, so it is dispatched on Room's
    // transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // All rows of the array are inserted in one transaction: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // written.
        __db.beginTransaction();
        try {
          // Returns one row id per array element, in array order; an empty array gives an empty
          // list.
          List<Long> _result = __insertionAdapterOfStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache.insertAndReturnIdsList(stockHolderCache);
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
        // The statement is acquired and bound before the transaction opens, and it is released in
        // the finally block so it goes back for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        // Example: with nowTime 1000, rows with expired_time 999 or 1000 are removed and a row
        // with 1001 is kept.
        _stmt.bindLong(1, nowTime);
        __db.beginTransaction();
        try {
          // The count of deleted rows, which is 0 when nothing has expired.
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

  // Builds and binds the query on the caller's thread, then runs the read and row mapping inside
  // the callable, which returns only live rows for the key.
  @Override
  public Object queryAll(final String commKey, final long nowTime,
      Continuation<? super List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>> continuation) {
    // The strict greater-than is the complement of deleteExpired's less-or-equal, so rows that are
    // expired but not yet deleted are still hidden from readers.
    final String _sql = "SELECT * FROM app_stock_holder_about_date_and_close_price_and_depository_rate_and_number_of_people_cache WHERE comm_key = ? AND expired_time > ?";
    // Takes a query object from Room's pool with two argument slots; it goes back to the pool in
    // the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null key is bound as NULL, and because comm_key = NULL is never true in SQL, a null
    // commKey returns an empty list.
    if (commKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, commKey);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    // Handed to CoroutinesRoom.execute so that cancelling the calling coroutine can cancel the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is needed for this single read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>>() {
      @Override
      public List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache> call() throws Exception {
        // The fourth argument passes no cancellation signal to the cursor query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop, because SELECT * does not
          // fix the column order in code; a missing column throws instead of reading the wrong
          // one.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "comm_key");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfClosePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "close_price");
          final int _cursorIndexOfBelowTenDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "below_ten_depository_rate");
          final int _cursorIndexOfBelowThirtyDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "below_thirty_depository_rate");
          final int _cursorIndexOfBelowFiftyDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "below_fifty_depository_rate");
          final int _cursorIndexOfBelowHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "below_hundred_depository_rate");
          final int _cursorIndexOfBelowTwoHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "below_two_hundred_depository_rate");
          final int _cursorIndexOfOverTwoHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_two_hundred_depository_rate");
          final int _cursorIndexOfOverFourHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_four_hundred_depository_rate");
          final int _cursorIndexOfOverSixHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_six_hundred_depository_rate");
          final int _cursorIndexOfOverEightHundredDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_eight_hundred_depository_rate");
          final int _cursorIndexOfOverThousandDepositoryRate = CursorUtil.getColumnIndexOrThrow(_cursor, "over_thousand_depository_rate");
          final int _cursorIndexOfOverTwoHundredStockNumberOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "over_two_hundred_stock_number_of_people");
          final int _cursorIndexOfOverFourHundredStockNumberOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "over_four_hundred_stock_number_of_people");
          final int _cursorIndexOfOverSixHundredStockNumberOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "over_six_hundred_stock_number_of_people");
          final int _cursorIndexOfOverEightHundredStockNumberOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "over_eight_hundred_stock_number_of_people");
          final int _cursorIndexOfOverThousandStockNumberOfPeople = CursorUtil.getColumnIndexOrThrow(_cursor, "over_thousand_stock_number_of_people");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // Sized to the row count so the list does not grow while the cursor is read.
          final List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache> _result = new ArrayList<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache _item;
            final String _tmpCommKey;
            // comm_key is the only column checked for NULL; each other column is read straight
            // into a primitive.
            if (_cursor.isNull(_cursorIndexOfCommKey)) {
              _tmpCommKey = null;
            } else {
              _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final double _tmpClosePrice;
            _tmpClosePrice = _cursor.getDouble(_cursorIndexOfClosePrice);
            final double _tmpBelowTenDepositoryRate;
            _tmpBelowTenDepositoryRate = _cursor.getDouble(_cursorIndexOfBelowTenDepositoryRate);
            final double _tmpBelowThirtyDepositoryRate;
            _tmpBelowThirtyDepositoryRate = _cursor.getDouble(_cursorIndexOfBelowThirtyDepositoryRate);
            final double _tmpBelowFiftyDepositoryRate;
            _tmpBelowFiftyDepositoryRate = _cursor.getDouble(_cursorIndexOfBelowFiftyDepositoryRate);
            final double _tmpBelowHundredDepositoryRate;
            _tmpBelowHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfBelowHundredDepositoryRate);
            final double _tmpBelowTwoHundredDepositoryRate;
            _tmpBelowTwoHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfBelowTwoHundredDepositoryRate);
            final double _tmpOverTwoHundredDepositoryRate;
            _tmpOverTwoHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverTwoHundredDepositoryRate);
            final double _tmpOverFourHundredDepositoryRate;
            _tmpOverFourHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverFourHundredDepositoryRate);
            final double _tmpOverSixHundredDepositoryRate;
            _tmpOverSixHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverSixHundredDepositoryRate);
            final double _tmpOverEightHundredDepositoryRate;
            _tmpOverEightHundredDepositoryRate = _cursor.getDouble(_cursorIndexOfOverEightHundredDepositoryRate);
            final double _tmpOverThousandDepositoryRate;
            _tmpOverThousandDepositoryRate = _cursor.getDouble(_cursorIndexOfOverThousandDepositoryRate);
            final int _tmpOverTwoHundredStockNumberOfPeople;
            _tmpOverTwoHundredStockNumberOfPeople = _cursor.getInt(_cursorIndexOfOverTwoHundredStockNumberOfPeople);
            final int _tmpOverFourHundredStockNumberOfPeople;
            _tmpOverFourHundredStockNumberOfPeople = _cursor.getInt(_cursorIndexOfOverFourHundredStockNumberOfPeople);
            final int _tmpOverSixHundredStockNumberOfPeople;
            _tmpOverSixHundredStockNumberOfPeople = _cursor.getInt(_cursorIndexOfOverSixHundredStockNumberOfPeople);
            final int _tmpOverEightHundredStockNumberOfPeople;
            _tmpOverEightHundredStockNumberOfPeople = _cursor.getInt(_cursorIndexOfOverEightHundredStockNumberOfPeople);
            final int _tmpOverThousandStockNumberOfPeople;
            _tmpOverThousandStockNumberOfPeople = _cursor.getInt(_cursorIndexOfOverThousandStockNumberOfPeople);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The argument order must match the entity constructor's parameter order, since every
            // value except comm_key is a primitive of a shared type and a swap would still
            // compile.
            _item = new StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(_tmpCommKey,_tmpDate,_tmpClosePrice,_tmpBelowTenDepositoryRate,_tmpBelowThirtyDepositoryRate,_tmpBelowFiftyDepositoryRate,_tmpBelowHundredDepositoryRate,_tmpBelowTwoHundredDepositoryRate,_tmpOverTwoHundredDepositoryRate,_tmpOverFourHundredDepositoryRate,_tmpOverSixHundredDepositoryRate,_tmpOverEightHundredDepositoryRate,_tmpOverThousandDepositoryRate,_tmpOverTwoHundredStockNumberOfPeople,_tmpOverFourHundredStockNumberOfPeople,_tmpOverSixHundredStockNumberOfPeople,_tmpOverEightHundredStockNumberOfPeople,_tmpOverThousandStockNumberOfPeople,_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object goes back to the pool, and both steps run
          // even when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps to a String or a primitive, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
