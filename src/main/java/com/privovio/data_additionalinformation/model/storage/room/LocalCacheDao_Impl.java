/*
 * Implements LocalCacheDao on Room's runtime. The constructor prepares one insertion adapter per
 * entity and one reusable statement per fixed-text delete. Each suspend method hands a Callable to
 * CoroutinesRoom.execute, which suspends the caller until the work completes. Writes run inside a
 * database transaction and return row ids or the count of changed rows; reads bind their arguments
 * up front, walk a cursor and build entities through three converter instances shared by every
 * call. Methods that take a list build their SQL per call, because the number of placeholders
 * depends on the list size.
 */
package com.privovio.data_additionalinformation.model.storage.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.privovio.domain_additionalinformation.data.ProcessingStep;
import com.privovio.domain_additionalinformation.data.Signal;

import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The Room implementation of LocalCacheDao: the cached rows of each query kind, one table per kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalCacheDao_Impl implements LocalCacheDao {
  // All statements, cursors and transactions go through this one database object; each write
  // method begins and ends its transaction on it, and the constructor builds the insertion
  // adapters and shared statements against it.
  private final RoomDatabase __db;

  // An insertion adapter pairs the INSERT OR REPLACE text from createQuery with a bind method that
  // copies one entity into the numbered parameters; insertAndReturnIdsList then runs that
  // statement once per entity. There is one adapter per table, so each insert method touches one
  // table only.
  private final EntityInsertionAdapter<LocalCacheAll> __insertionAdapterOfLocalCacheAll;

  private final EntityInsertionAdapter<LocalCacheTarget> __insertionAdapterOfLocalCacheTarget;

  private final EntityInsertionAdapter<LocalCacheMultiple> __insertionAdapterOfLocalCacheMultiple;

  private final EntityInsertionAdapter<LocalCacheOtherQuery> __insertionAdapterOfLocalCacheOtherQuery;

  private final EntityInsertionAdapter<LocalCacheSignal> __insertionAdapterOfLocalCacheSignal;

  private final EntityInsertionAdapter<LocalCacheHistory> __insertionAdapterOfLocalCacheHistory;

  // The converters are created once with the DAO and shared by every adapter and query below. Text
  // written by parseToString is read back by the parse method of the same converter:
  // parseStringCollection for column names, key paths and raw values, parseProcessingSteps for
  // processing steps, and parseSignal for a signal. A writer and its reader must therefore keep
  // the same text form.
  private final ProcessingStepConverter __processingStepConverter = new ProcessingStepConverter();

  private final SignalConverter __signalConverter = new SignalConverter();

  private final ValueConverter __valueConverter = new ValueConverter();

  // A SharedSQLiteStatement compiles its SQL once and lends the compiled statement through acquire
  // until release gives it back; if it is already lent out, acquire compiles a separate one. Each
  // delete method rebinds all of its parameters after acquire, so values from an earlier call
  // never carry over.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The _1 suffix marks the statement behind the shorter overload of the same method name. Here
  // that is deleteAll by type name, version and column names, which leaves out the
  // processing-steps condition of the statement above; the other _1 fields follow the same rule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTarget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTarget_1;

  private final SharedSQLiteStatement __preparedStmtOfClearTarget;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiple;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMultiple_1;

  private final SharedSQLiteStatement __preparedStmtOfClearMultiple;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherQuery;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherQuery_1;

  private final SharedSQLiteStatement __preparedStmtOfClearOtherQuery;

  // Only the version-only signal delete has a shared statement; deleting by a list of channels
  // needs a different number of placeholders on each call, so that method compiles its own
  // statement instead.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSignal;

  private final SharedSQLiteStatement __preparedStmtOfClearSignal;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory_1;

  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  // The constructor only describes statements: each anonymous class supplies SQL through
  // createQuery and, for inserts, a bind method. Room asks for the SQL and compiles it when an
  // adapter or shared statement is first used, so building the DAO does not touch the database.
  public LocalCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalCacheAll = new EntityInsertionAdapter<LocalCacheAll>(__db) {
      @Override
      public String createQuery() {
        // Parameter numbers follow this column list: id 1, version 2, type_name 3, column_names 4,
        // processing_steps 5 and rawValue 6, and bind below must use the same numbers. The payload
        // column is spelled rawValue here and in the history table, but raw_value in the target,
        // multiple and other-query tables. SQL or index lookups copied between tables must keep
        // each table's own spelling.
        return "INSERT OR REPLACE INTO `local_cache_all_table` (`id`,`version`,`type_name`,`column_names`,`processing_steps`,`rawValue`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheAll value) {
        // getId returns a boxed Long that may be null; it is checked first because bindLong takes
        // a primitive long and unboxing null would throw. A null id is bound as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // version is a primitive int field, so it needs no null check and widens to long for
        // bindLong.
        stmt.bindLong(2, value.getVersion());
        if (value.getTypeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeName());
        }
        // column_names is stored as the text ValueConverter produces. If that text is null, the
        // column gets SQL NULL, and queryAll and both deleteAll overloads can then never reach the
        // row, because an SQL equality test against NULL is never true; only clearAll still
        // removes it.
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // rawValue holds the cached payload list and appears in no query condition in this class,
        // so its text only has to round-trip through parseStringCollection.
        final String _tmp_2;
        _tmp_2 = __valueConverter.parseToString(value.getRawValue());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfLocalCacheTarget = new EntityInsertionAdapter<LocalCacheTarget>(__db) {
      @Override
      public String createQuery() {
        // Target rows put key_name_path at 5 and value at 6, between column_names and
        // processing_steps. That moves processing_steps and raw_value to 7 and 8 compared with the
        // all-rows adapter, and the bind method below uses these shifted numbers.
        return "INSERT OR REPLACE INTO `local_cache_target_table` (`id`,`version`,`type_name`,`column_names`,`key_name_path`,`value`,`processing_steps`,`raw_value`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheTarget value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        if (value.getTypeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeName());
        }
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __valueConverter.parseToString(value.getKeyNamePath());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // value is bound as given, with no converter, so queryTarget, queryTargets and
        // deleteTarget match it only when passed exactly the same text; a trailing space makes it
        // a different key.
        if (value.getValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue());
        }
        final String _tmp_2;
        _tmp_2 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __valueConverter.parseToString(value.getRawValue());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfLocalCacheMultiple = new EntityInsertionAdapter<LocalCacheMultiple>(__db) {
      @Override
      public String createQuery() {
        // The multiple table lists type_name at 2 before version at 3, the reverse of the target
        // adapter, following the multiple entity's field order. The bind calls below follow the
        // same swap, so editing only the column list or only the bind numbers would put the type
        // name into the version column and the version into type_name.
        return "INSERT OR REPLACE INTO `local_cache_multiple_table` (`id`,`type_name`,`version`,`column_names`,`key_name_path`,`value`,`processing_steps`,`raw_value`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheMultiple value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTypeName());
        }
        stmt.bindLong(3, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __valueConverter.parseToString(value.getKeyNamePath());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue());
        }
        final String _tmp_2;
        _tmp_2 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __valueConverter.parseToString(value.getRawValue());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfLocalCacheOtherQuery = new EntityInsertionAdapter<LocalCacheOtherQuery>(__db) {
      @Override
      public String createQuery() {
        // Other-query rows have no type_name or key_name_path. Column names move forward to 3, and
        // request_type at 4 and response_type at 5 take the place of the missing parts.
        return "INSERT OR REPLACE INTO `local_cache_other_query_table` (`id`,`version`,`column_names`,`request_type`,`response_type`,`value`,`processing_steps`,`raw_value`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheOtherQuery value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getRequestType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRequestType());
        }
        if (value.getResponseType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResponseType());
        }
        if (value.getValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue());
        }
        final String _tmp_1;
        _tmp_1 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __valueConverter.parseToString(value.getRawValue());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfLocalCacheSignal = new EntityInsertionAdapter<LocalCacheSignal>(__db) {
      @Override
      public String createQuery() {
        // Signal rows hold just version and channel next to the id, with the whole signal stored
        // in one text column written by SignalConverter and read back by parseSignal.
        return "INSERT OR REPLACE INTO `local_cache_signal_table` (`id`,`version`,`channel`,`signal`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheSignal value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getVersion());
        if (value.getChannel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannel());
        }
        final String _tmp;
        _tmp = __signalConverter.parseToString(value.getSignal());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.__insertionAdapterOfLocalCacheHistory = new EntityInsertionAdapter<LocalCacheHistory>(__db) {
      @Override
      public String createQuery() {
        // History rows are inserted without an id column, so version takes position 1 and
        // comparison the last position, 7. OR REPLACE still acts on whatever primary or unique key
        // the history table declares.
        return "INSERT OR REPLACE INTO `local_cache_history_table` (`version`,`column_names`,`request_type`,`response_type`,`target`,`rawValue`,`comparison`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheHistory value) {
        stmt.bindLong(1, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getRequestType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestType());
        }
        if (value.getResponseType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getResponseType());
        }
        if (value.getTarget() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTarget());
        }
        final String _tmp_1;
        _tmp_1 = __valueConverter.parseToString(value.getRawValue());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // comparison is bound with bindLong; it is the value queryHistory filters and sorts by, so
        // it decides where this row falls in the descending history results.
        stmt.bindLong(7, value.getComparison());
      }
    };
    // Fixed-text deletes bind their placeholders in the order they appear, starting at 1. This one
    // takes type name, version, column names and processing steps as parameters 1 to 4, the same
    // numbers deleteAll uses.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_all_table WHERE type_name = ? AND version = ? AND column_names = ? AND processing_steps = ?";
        return _query;
      }
    };
    // Without the processing_steps test this removes every row for one type name, version and
    // column list, whatever processing steps they were stored with.
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_all_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    // No WHERE clause: executing it removes every row in the all-rows table, and clearAll returns
    // how many there were.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_all_table";
        return _query;
      }
    };
    // Six parameters in the order type name, version, column names, key path, value and processing
    // steps; deleteTarget binds them by fixed numbers 1 to 6, so the order here and there must
    // agree.
    this.__preparedStmtOfDeleteTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_target_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    // The wide form for one column set: every key path, value and processing-step list stored
    // under the type name, version and column list is removed.
    this.__preparedStmtOfDeleteTarget_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_target_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_target_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiple = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_multiple_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiple_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_multiple_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMultiple = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_multiple_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_other_query_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherQuery_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_other_query_table WHERE version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearOtherQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_other_query_table";
        return _query;
      }
    };
    // Removes the signals of every channel for one version; the channel-list form is built per
    // call inside deleteSignal.
    this.__preparedStmtOfDeleteSignal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_signal_table WHERE version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSignal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_signal_table";
        return _query;
      }
    };
    // This delete has no comparison condition, so it removes all history rows for one target,
    // request type and response type under the version and column list, not only those below some
    // bound.
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_history_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND target = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistory_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_history_table WHERE version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_cache_history_table";
        return _query;
      }
    };
  }

  // Passing true marks the work as a write inside a transaction. The explicit begin and end below
  // put every entity of the array into one transaction. If any insert throws,
  // setTransactionSuccessful is never reached and endTransaction rolls all of them back, so no
  // partly written batch is left behind.
  @Override
  public Object insertAll(final LocalCacheAll[] cacheNonFilter,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList binds and runs the adapter statement once per element and
          // collects the row ids in array order, so an array of three gives a list of three ids.
          // An empty array writes nothing and returns an empty list.
          List<Long> _result = __insertionAdapterOfLocalCacheAll.insertAndReturnIdsList(cacheNonFilter);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The arguments are bound to a pooled query object on the calling thread before the callable is
  // handed to Room. The query is released only in the callable's finally block, so it stays bound
  // until the cursor has been read.
  @Override
  public Object queryAll(final String typeName, final int version, final String columnNamesString, final String processingStepsString, final Continuation<? super List<LocalCacheAll>> $completion) {
    final String _sql = "SELECT * FROM local_cache_all_table WHERE type_name = ? AND version = ? AND column_names = ? AND processing_steps = ?";
    // acquire takes a query object from Room's pool with room for four arguments; the count must
    // equal the number of ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null key part is bound as SQL NULL rather than as text, and since type_name = NULL is
    // never true, the query then returns an empty list.
    if (typeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeName);
    }
    // Fixed parameter numbers suit SQL with a fixed placeholder count; the list queries further
    // down count with ++ instead, because their later positions shift.
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex = 4;
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    // The cancellation signal lets Room stop the read if the calling coroutine is cancelled while
    // the cursor is open; false as the second argument says this read runs outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheAll>>() {
      @Override
      public List<LocalCacheAll> call() throws Exception {
        // DBUtil.query runs the bound statement and returns a cursor; the false argument tells it
        // not to copy the rows into a separate in-memory cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name once per call, not once per row.
          // getColumnIndexOrThrow throws when a name is absent from the result, so renaming a
          // column in the table without changing it here fails loudly instead of reading the wrong
          // column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rawValue");
          // getCount only presizes the list; with no matching rows the loop never runs and an
          // empty list, not null, is returned.
          final List<LocalCacheAll> _result = new ArrayList<LocalCacheAll>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheAll _item;
            final Long _tmpId;
            // isNull is tested before getLong so that a NULL id becomes a null Long rather than a
            // number.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpVersion;
            // version is read as an int, the same width the entity field has and the query binds
            // it with.
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpTypeName;
            if (_cursor.isNull(_cursorIndexOfTypeName)) {
              _tmpTypeName = null;
            } else {
              _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            }
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            // When column_names is NULL, null itself is handed to parseStringCollection, so
            // whatever that converter returns for null becomes the entity's column names.
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            // Processing steps come back through parseProcessingSteps, the reader paired with the
            // parseToString that wrote them, and become a List of ProcessingStep again.
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            // Arguments follow LocalCacheAll's constructor order: id, version, type name, column
            // names, processing steps, raw value.
            _item = new LocalCacheAll(_tmpId, _tmpVersion, _tmpTypeName, _tmpColumnNames, _tmpProcessingSteps, _tmpRawValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query both sit in finally, so a converter
          // exception while building an entity still returns the query object to the pool; the
          // object must not be touched after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The shared statement is acquired inside the callable, so binding happens where the write runs,
  // not on the caller's thread. Two overlapping calls do not share bindings: the second acquire
  // receives a separately compiled statement while the first is still lent out.
  @Override
  public Object deleteAll(final String typeName, final int version, final String columnNamesString, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire lends the compiled DELETE held by __preparedStmtOfDeleteAll; the release in the
        // outer finally below must follow it on every path.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex = 4;
        if (processingStepsString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, processingStepsString);
        }
        // The two finally blocks nest: the inner one ends the transaction, which commits only if
        // setTransactionSuccessful ran; the outer one gives the statement back to its holder even
        // when the DELETE throws, so the shared statement is never left lent out.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows the DELETE removed, 0 when no row has the
            // given key, and that count is the method's result.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // This overload shares the transaction and release steps of the one above but drops the
  // processing-steps condition. With rows for one type, version and column list stored under two
  // different processing-step lists, this call removes both and returns 2.
  @Override
  public Object deleteAll(final String typeName, final int version, final String columnNamesString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the all-rows table inside a transaction and returns the number of rows it held, 0 if
  // it was already empty.
  @Override
  public Object clearAll(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Same batching as insertAll: every target entity of the array is written in one transaction
  // through the target adapter, and the ids come back in array order.
  @Override
  public Object insertTarget(final LocalCacheTarget[] cacheTarget,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfLocalCacheTarget.insertAndReturnIdsList(cacheTarget);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Same read pattern as queryAll with six key parts instead of four. All six are joined with AND,
  // so one differing part, such as another key path or processing-step list, is enough to return
  // an empty list.
  @Override
  public Object queryTarget(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super List<LocalCacheTarget>> $completion) {
    final String _sql = "SELECT * FROM local_cache_target_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (typeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex = 4;
    if (keyNamePathString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyNamePathString);
    }
    _argIndex = 5;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    _argIndex = 6;
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Reads run with the in-transaction flag false and the cancellation signal, so a cancelled
    // caller can stop the cursor walk of a large target result partway.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheTarget>>() {
      @Override
      public List<LocalCacheTarget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfKeyNamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name_path");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_value");
          final List<LocalCacheTarget> _result = new ArrayList<LocalCacheTarget>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheTarget _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpTypeName;
            if (_cursor.isNull(_cursorIndexOfTypeName)) {
              _tmpTypeName = null;
            } else {
              _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            }
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final List<String> _tmpKeyNamePath;
            final String _tmpKeyNamePathRaw;
            if (_cursor.isNull(_cursorIndexOfKeyNamePath)) {
              _tmpKeyNamePathRaw = null;
            } else {
              _tmpKeyNamePathRaw = _cursor.getString(_cursorIndexOfKeyNamePath);
            }
            _tmpKeyNamePath = __valueConverter.parseStringCollection(_tmpKeyNamePathRaw);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            // LocalCacheTarget takes version before type name, and the eight values are passed in
            // the target table's column order.
            _item = new LocalCacheTarget(_tmpId, _tmpVersion, _tmpTypeName, _tmpColumnNames, _tmpKeyNamePath, _tmpValue, _tmpProcessingSteps, _tmpRawValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The SQL is assembled per call because the IN list needs one ? per value. For values [a, b, c]
  // it becomes ... AND value IN (?,?,?) AND processing_steps = ?, and the query needs eight
  // arguments. An empty list gives IN (), which SQLite treats as never true, so no rows come back.
  @Override
  public Object queryTargets(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final List<String> values, final String processingStepsString, final Continuation<? super List<LocalCacheTarget>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM local_cache_target_table WHERE type_name = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND version = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND column_names = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND key_name_path = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND value IN (");
    final int _inputSize_values = values.size();
    // appendPlaceholders writes one ? per value, separated by commas: 3 gives ?,?,? and 0 writes
    // nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_values);
    _stringBuilder.append(") AND processing_steps = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The terms mirror the placeholders left to right: four fixed key parts, n values, then
    // processing steps, so three values give 1 + 1 + 1 + 1 + 3 + 1 = 8.
    final int _argCount = 1 + 1 + 1 + 1 + _inputSize_values + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Positions move with ++ instead of fixed numbers because everything after key_name_path
    // shifts with the list length: three values fill 5, 6 and 7, and processing_steps takes 8.
    int _argIndex = 1;
    if (typeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, version);
    _argIndex++;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex++;
    if (keyNamePathString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyNamePathString);
    }
    _argIndex++;
    // Values are bound in list order, so a list of n values occupies positions 5 through 4 + n.
    for (String _item_values : values) {
      // A null element is bound as SQL NULL, which never equals a stored value, so it takes a
      // placeholder but matches nothing.
      if (_item_values == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_values);
      }
      _argIndex++;
    }
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cursor walk is the same as in queryTarget. The SQL has no ORDER BY, so rows come back in
    // whatever order SQLite yields them, not in the order of values.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheTarget>>() {
      @Override
      public List<LocalCacheTarget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfKeyNamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name_path");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_value");
          final List<LocalCacheTarget> _result = new ArrayList<LocalCacheTarget>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheTarget _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpTypeName;
            if (_cursor.isNull(_cursorIndexOfTypeName)) {
              _tmpTypeName = null;
            } else {
              _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            }
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final List<String> _tmpKeyNamePath;
            final String _tmpKeyNamePathRaw;
            if (_cursor.isNull(_cursorIndexOfKeyNamePath)) {
              _tmpKeyNamePathRaw = null;
            } else {
              _tmpKeyNamePathRaw = _cursor.getString(_cursorIndexOfKeyNamePath);
            }
            _tmpKeyNamePath = __valueConverter.parseStringCollection(_tmpKeyNamePathRaw);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            _item = new LocalCacheTarget(_tmpId, _tmpVersion, _tmpTypeName, _tmpColumnNames, _tmpKeyNamePath, _tmpValue, _tmpProcessingSteps, _tmpRawValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Removes the target rows under one full six-part key and returns how many went. These are the
  // same parts queryTarget matches on, so a row this deletes is one that queryTarget would have
  // returned.
  @Override
  public Object deleteTarget(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTarget.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex = 4;
        if (keyNamePathString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keyNamePathString);
        }
        _argIndex = 5;
        if (value == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, value);
        }
        _argIndex = 6;
        if (processingStepsString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, processingStepsString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteTarget.release(_stmt);
        }
      }
    }, $completion);
  }

  // Wider than the overload above: everything stored for a type name, version and column list
  // goes, across all key paths, values and processing-step lists.
  @Override
  public Object deleteTarget(final String typeName, final int version, final String columnNamesString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTarget_1.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteTarget_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // This delete builds its SQL inside the callable and compiles it with compileStatement on each
  // call, because the number of placeholders follows values.size(); the statement belongs to this
  // call alone and is not returned to a shared holder. For values [x, y] the parameters are type
  // name 1, version 2, column names 3, key path 4, x 5, y 6 and processing steps 7. An empty list
  // gives IN (), which matches nothing, so 0 is returned.
  @Override
  public Object deleteTargets(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final List<String> values, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM local_cache_target_table WHERE type_name = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND version = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND column_names = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND key_name_path = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND value IN (");
        final int _inputSize_values = values.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_values);
        _stringBuilder.append(") AND processing_steps = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // compileStatement compiles this call's SQL afresh; since the list size can differ between
        // calls, there is no single statement text to keep and share.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex++;
        _stmt.bindLong(_argIndex, version);
        _argIndex++;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex++;
        if (keyNamePathString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keyNamePathString);
        }
        _argIndex++;
        for (String _item_values : values) {
          if (_item_values == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item_values);
          }
          _argIndex++;
        }
        if (processingStepsString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, processingStepsString);
        }
        _argIndex++;
        // Only the execute step sits in the transaction; the rows removed for all listed values
        // come back as one total.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the target table and returns the number of rows removed.
  @Override
  public Object clearTarget(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTarget.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearTarget.release(_stmt);
        }
      }
    }, $completion);
  }

  // Batches multiple-table entities into one transaction like insertAll, through the multiple
  // adapter with its type-name-first column order.
  @Override
  public Object insertMultiple(final LocalCacheMultiple[] cacheMultiple,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfLocalCacheMultiple.insertAndReturnIdsList(cacheMultiple);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Looks up by the same six parts as queryTarget but in the multiple table, so rows written
  // through insertTarget never appear here and rows written through insertMultiple never appear in
  // queryTarget.
  @Override
  public Object queryMultiple(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super List<LocalCacheMultiple>> $completion) {
    final String _sql = "SELECT * FROM local_cache_multiple_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
    // Six arguments, bound by fixed number in the same order as queryTarget.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (typeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, typeName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex = 4;
    if (keyNamePathString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyNamePathString);
    }
    _argIndex = 5;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    _argIndex = 6;
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheMultiple>>() {
      @Override
      public List<LocalCacheMultiple> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfKeyNamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name_path");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_value");
          final List<LocalCacheMultiple> _result = new ArrayList<LocalCacheMultiple>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheMultiple _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpTypeName;
            if (_cursor.isNull(_cursorIndexOfTypeName)) {
              _tmpTypeName = null;
            } else {
              _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final List<String> _tmpKeyNamePath;
            final String _tmpKeyNamePathRaw;
            if (_cursor.isNull(_cursorIndexOfKeyNamePath)) {
              _tmpKeyNamePathRaw = null;
            } else {
              _tmpKeyNamePathRaw = _cursor.getString(_cursorIndexOfKeyNamePath);
            }
            _tmpKeyNamePath = __valueConverter.parseStringCollection(_tmpKeyNamePathRaw);
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            // LocalCacheMultiple takes type name before version, unlike LocalCacheTarget; the two
            // have different Java types, so passing them in the target order would fail to compile
            // rather than mix them silently.
            _item = new LocalCacheMultiple(_tmpId, _tmpTypeName, _tmpVersion, _tmpColumnNames, _tmpKeyNamePath, _tmpValue, _tmpProcessingSteps, _tmpRawValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The six-part delete for the multiple table; parameters are bound by fixed number in the same
  // order as queryMultiple, and the count of removed rows is returned.
  @Override
  public Object deleteMultiple(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiple.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex = 4;
        if (keyNamePathString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keyNamePathString);
        }
        _argIndex = 5;
        if (value == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, value);
        }
        _argIndex = 6;
        if (processingStepsString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, processingStepsString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteMultiple.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every multiple row for one type name, version and column list, across all key paths,
  // values and processing steps.
  @Override
  public Object deleteMultiple(final String typeName, final int version, final String columnNamesString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMultiple_1.acquire();
        int _argIndex = 1;
        if (typeName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, typeName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 3;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteMultiple_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the multiple table and returns the removed row count.
  @Override
  public Object clearMultiple(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMultiple.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearMultiple.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the other-query entities in one transaction and returns their row ids in array order.
  @Override
  public Object insertOtherQuery(final LocalCacheOtherQuery[] cacheOtherQuery,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfLocalCacheOtherQuery.insertAndReturnIdsList(cacheOtherQuery);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Other-query rows are keyed without a type name. Version binds first at 1 and column names at
  // 2, then request type and response type at 3 and 4, value at 5 and processing steps at 6. A
  // lookup matches only when all six equal the stored row.
  @Override
  public Object queryOtherQuery(final int version, final String columnNamesString, final String requestType, final String responseType, final String value, final String processingStepsString, final Continuation<? super List<LocalCacheOtherQuery>> $completion) {
    final String _sql = "SELECT * FROM local_cache_other_query_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND value = ? AND processing_steps = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Version is a primitive int here as everywhere, so unlike the string parts it is never bound
    // as NULL.
    _statement.bindLong(_argIndex, version);
    _argIndex = 2;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex = 3;
    if (requestType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requestType);
    }
    _argIndex = 4;
    if (responseType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, responseType);
    }
    _argIndex = 5;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    _argIndex = 6;
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheOtherQuery>>() {
      @Override
      public List<LocalCacheOtherQuery> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
          final int _cursorIndexOfResponseType = CursorUtil.getColumnIndexOrThrow(_cursor, "response_type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_value");
          final List<LocalCacheOtherQuery> _result = new ArrayList<LocalCacheOtherQuery>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheOtherQuery _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final String _tmpRequestType;
            if (_cursor.isNull(_cursorIndexOfRequestType)) {
              _tmpRequestType = null;
            } else {
              _tmpRequestType = _cursor.getString(_cursorIndexOfRequestType);
            }
            final String _tmpResponseType;
            if (_cursor.isNull(_cursorIndexOfResponseType)) {
              _tmpResponseType = null;
            } else {
              _tmpResponseType = _cursor.getString(_cursorIndexOfResponseType);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            // Constructor order: id, version, column names, request type, response type, value,
            // processing steps, raw value.
            _item = new LocalCacheOtherQuery(_tmpId, _tmpVersion, _tmpColumnNames, _tmpRequestType, _tmpResponseType, _tmpValue, _tmpProcessingSteps, _tmpRawValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes one other-query lookup by the same six parts queryOtherQuery matches on and returns
  // how many rows went.
  @Override
  public Object deleteOtherQuery(final int version, final String columnNamesString, final String requestType, final String responseType, final String value, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOtherQuery.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex = 3;
        if (requestType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, requestType);
        }
        _argIndex = 4;
        if (responseType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, responseType);
        }
        _argIndex = 5;
        if (value == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, value);
        }
        _argIndex = 6;
        if (processingStepsString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, processingStepsString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOtherQuery.release(_stmt);
        }
      }
    }, $completion);
  }

  // Keyed only by version and column list, so it clears every request type, response type and
  // value stored under them; with two request types cached for one column list, both sets go.
  @Override
  public Object deleteOtherQuery(final int version, final String columnNamesString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOtherQuery_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteOtherQuery_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the other-query table and returns the removed row count.
  @Override
  public Object clearOtherQuery(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearOtherQuery.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearOtherQuery.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes each signal entity in one transaction through the signal adapter, which turns each
  // entity's signal into text with SignalConverter before binding.
  @Override
  public Object insertSignal(final LocalCacheSignal[] cacheSignal,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfLocalCacheSignal.insertAndReturnIdsList(cacheSignal);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Builds the IN list per call. For channels [c1, c2] the SQL reads version = ? AND channel IN
  // (?,?), the argument count is 1 + 2 = 3, version binds at 1 and the channels at 2 and 3. An
  // empty list leaves IN (), so no signal comes back whatever the version. Rows are not returned
  // in the order of channels.
  @Override
  public Object querySignal(final int version, final List<String> channels, final Continuation<? super List<LocalCacheSignal>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM local_cache_signal_table WHERE version = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND channel IN (");
    final int _inputSize_channels = channels.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_channels);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize_channels;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, version);
    _argIndex++;
    for (String _item_channels : channels) {
      if (_item_channels == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_channels);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheSignal>>() {
      @Override
      public List<LocalCacheSignal> call() throws Exception {
        // The signal cursor has four columns, and id, channel and signal are each checked for NULL
        // before they are read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "signal");
          final List<LocalCacheSignal> _result = new ArrayList<LocalCacheSignal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheSignal _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            }
            final Signal _tmpSignal;
            final String _tmpSignalRaw;
            if (_cursor.isNull(_cursorIndexOfSignal)) {
              _tmpSignalRaw = null;
            } else {
              _tmpSignalRaw = _cursor.getString(_cursorIndexOfSignal);
            }
            // Only this table stores a single object rather than a list; parseSignal rebuilds it
            // from the text parseToString wrote, receiving null when the column is NULL.
            _tmpSignal = __signalConverter.parseSignal(_tmpSignalRaw);
            _item = new LocalCacheSignal(_tmpId, _tmpVersion, _tmpChannel, _tmpSignal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // As in deleteTargets, the SQL is built and compiled inside the callable because the placeholder
  // count follows channels.size(). Version binds at 1 and each channel after it; an empty channel
  // list deletes nothing and returns 0.
  @Override
  public Object deleteSignal(final int version, final List<String> channels, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM local_cache_signal_table WHERE version = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND channel IN (");
        final int _inputSize_channels = channels.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_channels);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        _argIndex++;
        for (String _item_channels : channels) {
          if (_item_channels == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item_channels);
          }
          _argIndex++;
        }
        // Building and binding happen before the transaction starts; only the DELETE itself runs
        // inside it.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the signals of every channel for one version through the shared statement and returns
  // the number of rows removed.
  @Override
  public Object deleteSignal(final int version, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSignal.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteSignal.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the signal table and returns the removed row count.
  @Override
  public Object clearSignal(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSignal.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearSignal.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes history entities in one transaction; the returned list has one row id per entity, even
  // though history rows are read back without any id.
  @Override
  public Object insertHistory(final LocalCacheHistory[] cacheHistory,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfLocalCacheHistory.insertAndReturnIdsList(cacheHistory);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns up to count rows below a comparison bound, largest comparison first. With stored
  // comparisons 4, 7, 9 and 12 for one target, comparison 10 and count 2, the rows with 9 and 7
  // come back in that order; 12 is above the bound, and a row with exactly 10 would be skipped
  // because the test is strict. Passing the smallest comparison of one result as the next bound
  // reaches the following lower rows, but other rows sharing that smallest value are then skipped.
  @Override
  public Object queryHistory(final int version, final String columnNamesString, final String requestType, final String responseType, final int comparison, final String target, final int count, final Continuation<? super List<LocalCacheHistory>> $completion) {
    final String _sql = "SELECT * FROM local_cache_history_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND target = ? AND comparison < ? ORDER BY comparison DESC LIMIT ?";
    // Seven arguments: five equality parts, the comparison bound and the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, version);
    _argIndex = 2;
    if (columnNamesString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, columnNamesString);
    }
    _argIndex = 3;
    if (requestType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requestType);
    }
    _argIndex = 4;
    if (responseType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, responseType);
    }
    _argIndex = 5;
    if (target == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, target);
    }
    _argIndex = 6;
    // comparison binds at 6 as a long and is the upper bound of the strict test.
    _statement.bindLong(_argIndex, comparison);
    _argIndex = 7;
    // count goes to LIMIT: 0 returns no rows, and a negative count removes the limit in SQLite, so
    // every row below the bound comes back.
    _statement.bindLong(_argIndex, count);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocalCacheHistory>>() {
      @Override
      public List<LocalCacheHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // No id column is read; history rows come back with only the seven stored columns.
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
          final int _cursorIndexOfResponseType = CursorUtil.getColumnIndexOrThrow(_cursor, "response_type");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfRawValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rawValue");
          final int _cursorIndexOfComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "comparison");
          final List<LocalCacheHistory> _result = new ArrayList<LocalCacheHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalCacheHistory _item;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final String _tmpRequestType;
            if (_cursor.isNull(_cursorIndexOfRequestType)) {
              _tmpRequestType = null;
            } else {
              _tmpRequestType = _cursor.getString(_cursorIndexOfRequestType);
            }
            final String _tmpResponseType;
            if (_cursor.isNull(_cursorIndexOfResponseType)) {
              _tmpResponseType = null;
            } else {
              _tmpResponseType = _cursor.getString(_cursorIndexOfResponseType);
            }
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final List<String> _tmpRawValue;
            final String _tmpRawValueRaw;
            if (_cursor.isNull(_cursorIndexOfRawValue)) {
              _tmpRawValueRaw = null;
            } else {
              _tmpRawValueRaw = _cursor.getString(_cursorIndexOfRawValue);
            }
            _tmpRawValue = __valueConverter.parseStringCollection(_tmpRawValueRaw);
            final long _tmpComparison;
            // comparison is read with getLong into a long, though queryHistory takes its bound as
            // an int, so a stored value may be wider than any bound a caller can pass.
            _tmpComparison = _cursor.getLong(_cursorIndexOfComparison);
            _item = new LocalCacheHistory(_tmpVersion, _tmpColumnNames, _tmpRequestType, _tmpResponseType, _tmpTarget, _tmpRawValue, _tmpComparison);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes every history row for one target under the given version, column list, request type
  // and response type, whatever their comparison. The row count from executeUpdateDelete is
  // dropped and Unit is returned, matching the interface's suspend fun with no result.
  @Override
  public Object deleteHistory(final int version, final String columnNamesString, final String requestType, final String responseType, final String target, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        _argIndex = 3;
        if (requestType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, requestType);
        }
        _argIndex = 4;
        if (responseType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, responseType);
        }
        _argIndex = 5;
        if (target == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, target);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Drops all history for one version and column list, across targets and request and response
  // types; like the overload above it returns Unit.
  @Override
  public Object deleteHistory(final int version, final String columnNamesString, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, version);
        _argIndex = 2;
        if (columnNamesString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, columnNamesString);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteHistory_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Unlike the history deletes, clearing returns the number of rows removed.
  @Override
  public Object clearHistory(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistory.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list, so the database is never asked to supply converter instances for this
  // DAO; the three converters it uses are created by its own field initializers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
