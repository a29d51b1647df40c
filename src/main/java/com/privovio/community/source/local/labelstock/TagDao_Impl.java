/*
 * Runs TagDao's three calls on the stock_tag table over the RoomDatabase it is given. Each write
 * opens its own transaction and commits only after setTransactionSuccessful, so a throw rolls it
 * back in endTransaction. Inserts bind the key, name and bull_bear columns of each StockTagLocal,
 * the delete reuses one shared statement, and the read maps cursor rows back into StockTagLocal
 * objects.
 */
package com.privovio.community.source.local.labelstock;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagDao_Impl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StockTagLocal> __insertionAdapterOfStockTagLocal;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTags;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds in column order: key at 1, name at 2, bull_bear at 3; OR REPLACE means a tag whose key
    // is already stored overwrites that row.
    this.__insertionAdapterOfStockTagLocal = new EntityInsertionAdapter<StockTagLocal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stock_tag` (`key`,`name`,`bull_bear`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockTagLocal value) {
        stmt.bindString(1, value.getKey());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getBullBear());
      }
    };
    // A single prepared DELETE, borrowed with acquire and handed back with release on each
    // emptyTags call.
    this.__preparedStmtOfEmptyTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stock_tag";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertTags(final StockTagLocal... tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per tag, in the order given; a call with no tags inserts nothing and
      // returns an empty list.
      List<Long> _result = __insertionAdapterOfStockTagLocal.insertAndReturnIdsList(tags);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int emptyTags() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTags.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of rows deleted, so 0 when the table was already empty.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released even when the delete throws, so the shared statement can be acquired again.
      __preparedStmtOfEmptyTags.release(_stmt);
    }
  }

  @Override
  public List<StockTagLocal> getAllTags() {
    final String _sql = "SELECT * FROM stock_tag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the table does not matter; a missing column
      // throws.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBullBear = CursorUtil.getColumnIndexOrThrow(_cursor, "bull_bear");
      final List<StockTagLocal> _result = new ArrayList<StockTagLocal>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockTagLocal _item;
        final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpBullBear = _cursor.getInt(_cursorIndexOfBullBear);
        _item = new StockTagLocal(_tmpKey,_tmpName,_tmpBullBear);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
