/*
 * Runs search-history SQL on a RoomDatabase: insert and clear are suspend calls run through
 * CoroutinesRoom.execute inside a transaction, while getHistory returns a Flow that queries again
 * whenever the searchHistory table changes. Queries that filter on a list of market types build
 * their SQL per call, one placeholder per list item, and bind arguments in the order the
 * placeholders appear.
 */
package com.privovio.cunstomgroup.model.search.room;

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

import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryEntry> __insertionAdapterOfHistoryEntry;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes one row per insert with INSERT OR REPLACE: a row with the same primary key (commKey,
    // guid, market_type, language in the table definition) is removed first, so searching a stock
    // again leaves one row with the new time.
    this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter<HistoryEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `searchHistory` (`commKey`,`stock_name`,`language`,`market_type`,`guid`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        // Indexes 1 to 6 follow the column order in the INSERT statement above, so a change to
        // either must be matched in the other.
        stmt.bindString(1, value.getCommKey());
        stmt.bindString(2, value.getStockName());
        stmt.bindString(3, value.getLanguage());
        stmt.bindLong(4, value.getMarketType());
        stmt.bindString(5, value.getGuid());
        stmt.bindLong(6, value.getTime());
      }
    };
  }

  @Override
  public Object insert(final HistoryEntry entry, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // An exception skips setTransactionSuccessful, so endTransaction rolls the insert back and
        // the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfHistoryEntry.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clear(final String guid, final List<Integer> marketTypes, final String language,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The IN list length varies, so the SQL is built per call: with marketTypes [1, 2] it
        // reads "market_type IN (?,?) AND language = ?", guid binds at 1, the types at 2 and 3,
        // and language at 4.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM searchHistory WHERE guid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND market_type IN (");
        final int _inputSize = marketTypes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND language = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindString(_argIndex, guid);
        _argIndex = 2;
        for (Integer _item : marketTypes) {
          // A null type is bound as SQL NULL, which matches no row in an IN test.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        _argIndex = 2 + _inputSize;
        _stmt.bindString(_argIndex, language);
        __db.beginTransaction();
        try {
          // Returns the number of rows deleted, 0 when nothing matched.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<HistoryEntry>> getHistory(final String guid, final List<Integer> marketTypes,
      final String language, final int limit) {
    // The statement is built and bound once, when the Flow is created, so every later query reuses
    // these arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM searchHistory WHERE guid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND market_type IN (");
    final int _inputSize = marketTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND language = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY time DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument each for guid, language and limit, plus one per type: two types give 5
    // arguments, with limit bound last at index 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, guid);
    _argIndex = 2;
    for (Integer _item : marketTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 2 + _inputSize;
    _statement.bindString(_argIndex, language);
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    // false marks the query as outside a transaction; the table name array lists what the
    // invalidation tracker watches, so each insert or clear on searchHistory makes the Flow query
    // and emit again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"searchHistory"}, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws rather
          // than reading the wrong one.
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "commKey");
          final int _cursorIndexOfStockName = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_name");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfMarketType = CursorUtil.getColumnIndexOrThrow(_cursor, "market_type");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntry _item_1;
            final String _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            final String _tmpStockName = _cursor.getString(_cursorIndexOfStockName);
            final String _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final int _tmpMarketType = _cursor.getInt(_cursorIndexOfMarketType);
            final String _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item_1 = new HistoryEntry(_tmpCommKey,_tmpStockName,_tmpLanguage,_tmpMarketType,_tmpGuid,_tmpTime);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, since every column maps to String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
