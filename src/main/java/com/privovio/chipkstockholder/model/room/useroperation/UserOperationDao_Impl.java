/*
 * Records user operations per member in app_user_operation_table. insert adds rows.
 * clearTargetOperationByMemberPk deletes every row for one operation and member, and
 * getTargetOperationCountByMemberPk returns a Flow of how many such rows exist. An Operation is
 * stored and matched as the Integer produced by OperationIntConverter.formOperationToInt. All
 * three methods use that conversion, so a row is matched only when its stored integer equals the
 * converted target.
 */
package com.privovio.chipkstockholder.model.room.useroperation;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privovio.chipkstockholder.model.room.converter.OperationIntConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room access to app_user_operation_table. The operation column holds Operation.value through
 * OperationIntConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserOperationDao_Impl implements UserOperationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserOperation> __insertionAdapterOfUserOperation;

  // One converter instance used for both writing and querying, so stored and compared values come
  // from the same mapping.
  private final OperationIntConverter __operationIntConverter = new OperationIntConverter();

  private final SharedSQLiteStatement __preparedStmtOfClearTargetOperationByMemberPk;

  public UserOperationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOperation = new EntityInsertionAdapter<UserOperation>(__db) {
      @Override
      public String createQuery() {
        // A null id lets SQLite assign the next rowid, so every recorded operation is a new row.
        return "INSERT OR IGNORE INTO `app_user_operation_table` (`id`,`member_pk`,`operation`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOperation value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getMemberPk());
        // If the converter yields null, the row stores NULL, and operation=(?) can never match it
        // later, because = against NULL is never true in SQL.
        final Integer _tmp = __operationIntConverter.formOperationToInt(value.getOperation());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearTargetOperationByMemberPk = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_user_operation_table WHERE operation=(?) AND member_pk IS (?)";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final UserOperation[] operation,
      Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // With OR IGNORE, an entry that violates a constraint is skipped and reported as -1
          // instead of failing the batch.
          List<Long> _result = __insertionAdapterOfUserOperation.insertAndReturnIdsList(operation);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearTargetOperationByMemberPk(final Operation target, final int memberPk,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTargetOperationByMemberPk.acquire();
        int _argIndex = 1;
        // A null conversion binds NULL, so the delete matches no rows and returns 0.
        final Integer _tmp = __operationIntConverter.formOperationToInt(target);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, memberPk);
        __db.beginTransaction();
        try {
          // Number of rows removed; 0 when the member has no rows for that operation.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The shared statement is returned in the finally block, even when the delete throws.
          __preparedStmtOfClearTargetOperationByMemberPk.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<Long> getTargetOperationCountByMemberPk(final Operation target, final int memberPk) {
    final String _sql = "SELECT COUNT(*) FROM app_user_operation_table WHERE operation=(?) AND member_pk IS (?)";
    // Pooled query with two bind slots; it is not released after one run, because the Flow
    // executes it again on each table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp = __operationIntConverter.formOperationToInt(target);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, memberPk);
    // The flow re-runs the count each time app_user_operation_table changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_user_operation_table"}, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // COUNT(*) always yields one row with a number, so when nothing matches the Flow emits 0
          // rather than null.
          if (_cursor.moveToFirst()) {
            final Long _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(0);
            }
            _result = _tmp_1;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is garbage collected, since the Flow may
        // need it for the whole time it is collected.
        _statement.release();
      }
    });
  }

  // The operation conversion is done through the field converter, so no converter class is listed
  // here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
