/*
 * Carries out the event queries declared in EventDao against a RoomDatabase. Each call wraps its
 * work in a Callable that CoroutinesRoom.execute runs on Room's executor and resumes the caller
 * with. Writes sit in a transaction committed only after the statement succeeds. Reads and deletes
 * both order by ascending id, so reading n rows and then deleting n, with no other deletion in
 * between, removes exactly the rows read, because new inserts get higher ids.
 */
package com.privovio.data_user_behavior.datasource.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privovio.data_user_behavior.datasource.db.EventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert to compile the INSERT and bind an
  // entity into it.
  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL so SQLite picks the next id; an entity with id 7 would
        // instead be stored as 7, and OR ABORT fails the insert if 7 already exists.
        return "INSERT OR ABORT INTO `event` (`id`,`name`,`descriptions`,`time`,`duration`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        // descriptions and duration are the nullable columns, so each binds NULL when its Kotlin
        // property is null.
        if (value.getDescriptions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescriptions());
        }
        stmt.bindLong(4, value.getTime());
        if (value.getDuration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDuration());
        }
      }
    };
  }

  @Override
  public Object insert(final EventEntity event, final Continuation<? super Long> continuation) {
    // The true flag runs the Callable in Room's transaction context, and the explicit transaction
    // commits only after the new id is read.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfEventEntity.insertAndReturnId(event);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getEvents(final int size, final Continuation<? super List<EventEntity>> continuation) {
    final String _sql = "SELECT * FROM event ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite reads a negative LIMIT as no limit, so size -1 returns every row and size 0 returns
    // none.
    _statement.bindLong(_argIndex, size);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EventEntity>>() {
      @Override
      public List<EventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, so the loop does not rely on the column
          // order of SELECT *; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptions");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          // An empty table gives an empty list, never null.
          final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescriptions;
            if (_cursor.isNull(_cursorIndexOfDescriptions)) {
              _tmpDescriptions = null;
            } else {
              _tmpDescriptions = _cursor.getString(_cursorIndexOfDescriptions);
            }
            final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final Long _tmpDuration;
            // isNull is checked first because getLong would turn a NULL duration into 0 instead of
            // null.
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _result.add(new EventEntity(_tmpId, _tmpName, _tmpDescriptions, _tmpTime, _tmpDuration));
          }
          return _result;
        } finally {
          // Both run even when reading fails: the cursor closes and the query object goes back to
          // Room's pool, after which it must not be used.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteEvents(final int size, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM event WHERE id IN (SELECT id FROM event ORDER BY id ASC LIMIT ?)";
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        _stmt.bindLong(1, size);
        __db.beginTransaction();
        try {
          // The subquery picks the size lowest ids, for example 3, 4 and 5 when size is 3 and rows
          // 3 to 9 exist, and the DELETE removes just those.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          _stmt.close();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
