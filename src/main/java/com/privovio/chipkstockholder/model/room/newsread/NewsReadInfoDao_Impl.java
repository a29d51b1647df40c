/*
 * Records which news items each user has read, as rows of news_id and user_identity in
 * app_news_read_info, and runs every operation as a suspending call through
 * CoroutinesRoom.execute. insert writes a whole array in one transaction through the insertion
 * adapter built in the constructor. queryAll and queryTarget bind their arguments before the
 * coroutine starts, then map each cursor row back into a NewsReadInfo. Each read acquires its own
 * pooled query statement and releases it in a finally block after the cursor closes.
 */
package com.privovio.chipkstockholder.model.room.newsread;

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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsReadInfoDao_Impl implements NewsReadInfoDao {
  private final RoomDatabase db;

  // Created once in the constructor and reused by every insert; its INSERT OR REPLACE means a new
  // row that clashes with the table's primary key or a unique constraint replaces the old row
  // instead of failing.
  private final EntityInsertionAdapter<NewsReadInfo> __insertionAdapterOfNewsReadInfo;

  public NewsReadInfoDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfNewsReadInfo = new EntityInsertionAdapter<NewsReadInfo>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_news_read_info` (`news_id`,`user_identity`) VALUES (?,?)";
      }

      // Indexes 1 and 2 must follow the column order in createQuery, news_id then user_identity; a
      // null identity is stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, NewsReadInfo value) {
        stmt.bindLong(1, value.getNewsId());
        if (value.getUserIdentity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserIdentity());
        }
      }
    };
  }

  @Override
  public Object insert(final NewsReadInfo[] readInfo, Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom the work writes inside a transaction. The explicit begin,
    // setTransactionSuccessful and endTransaction then commit the whole array together; if any row
    // throws, endTransaction runs without the success mark, so none of the rows are kept.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each array element is inserted in order with the same compiled statement; an empty
          // array writes nothing and the transaction still commits.
          __insertionAdapterOfNewsReadInfo.insert(readInfo);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryAll(final String userIdentity, Continuation<? super List<NewsReadInfo>> continuation) {
    final String _sql = "SELECT * FROM app_news_read_info WHERE user_identity = ?";
    // The query object comes from Room's pool, sized for one argument, and must be released once,
    // which the finally block in call() does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null identity the WHERE clause becomes user_identity = NULL, which SQL never treats
    // as true, so the result is an empty list even if rows with a null identity exist.
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<NewsReadInfo>>() {
      @Override
      public List<NewsReadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "user_identity");
          // Sized from getCount; when nothing matches, the loop never runs and an empty, non-null
          // list is returned.
          final List<NewsReadInfo> _result = new ArrayList<NewsReadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsReadInfo _item;
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            final String _tmpUserIdentity;
            if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
              _tmpUserIdentity = null;
            } else {
              _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
            }
            _item = new NewsReadInfo(_tmpNewsId,_tmpUserIdentity);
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

  @Override
  public Object queryTarget(final long id, final String userIdentity,
      Continuation<? super List<NewsReadInfo>> continuation) {
    // Both conditions must hold, so the list has only markers for this user and this news id; an
    // empty list tells the caller the pair has no marker.
    final String _sql = "SELECT * FROM app_news_read_info WHERE user_identity = ? AND news_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    // Binding is positional: the identity fills index 1 and the id fills index 2, matching the
    // placeholder order in the WHERE clause.
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<NewsReadInfo>>() {
      @Override
      public List<NewsReadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "user_identity");
          final List<NewsReadInfo> _result = new ArrayList<NewsReadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsReadInfo _item;
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            final String _tmpUserIdentity;
            if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
              _tmpUserIdentity = null;
            } else {
              _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
            }
            _item = new NewsReadInfo(_tmpNewsId,_tmpUserIdentity);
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

  // Empty because every column maps straight to a long or a String without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
