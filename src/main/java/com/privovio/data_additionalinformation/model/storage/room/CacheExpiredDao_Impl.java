/*
 * Carries out every CacheExpiredDao operation against the RoomDatabase given to the constructor,
 * turning entity objects into table columns and cursor rows back into entities. Inserts go through
 * one EntityInsertionAdapter per table, and each adapter's bind order must follow its INSERT
 * column list. List and step fields pass through ValueConverter or ProcessingStepConverter in both
 * directions. Fixed-text deletes reuse one SharedSQLiteStatement per query, acquired and released
 * around each call. Selects take a pooled RoomSQLiteQuery that is released after its cursor is
 * read. Writes run in a transaction through CoroutinesRoom.execute; reads use the same helper with
 * a cancellation signal, and the delete by channel list compiles its SQL per call.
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
 * The Room implementation of CacheExpiredDao: when the cached rows of each query kind expire.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheExpiredDao_Impl implements CacheExpiredDao {
  // Every statement, transaction and cursor in this class goes through this database. All adapters
  // and shared statements below are tied to it in the constructor.
  private final RoomDatabase __db;

  // Each insertion adapter owns the INSERT OR REPLACE text for one table and the binding of one
  // entity into it. Only the insert method for that table uses it.
  private final EntityInsertionAdapter<CacheExpiredAll> __insertionAdapterOfCacheExpiredAll;

  private final EntityInsertionAdapter<CacheExpiredTarget> __insertionAdapterOfCacheExpiredTarget;

  private final EntityInsertionAdapter<CacheExpiredMultiple> __insertionAdapterOfCacheExpiredMultiple;

  private final EntityInsertionAdapter<CacheExpiredOtherQuery> __insertionAdapterOfCacheExpiredOtherQuery;

  // The signal adapter needs no converter, because its three columns are a version, a channel
  // string and a time.
  private final EntityInsertionAdapter<CacheExpiredSignal> __insertionAdapterOfCacheExpiredSignal;

  private final EntityInsertionAdapter<CacheExpiredHistory> __insertionAdapterOfCacheExpiredHistory;

  // The converters are built here rather than supplied by the database, which is why
  // getRequiredConverters lists none. This one reads and writes processing_steps for every table
  // except signal and history.
  private final ProcessingStepConverter __processingStepConverter = new ProcessingStepConverter();

  // Shared by the adapters and the selects that handle column_names or key_name_path. It turns a
  // List<String> into stored text and rebuilds the list from that text.
  private final ValueConverter __valueConverter = new ValueConverter();

  // Each SharedSQLiteStatement holds one fixed DELETE, compiled on first use and reused across
  // calls while it is free. The _1 variants serve the shorter-filter overloads of the same method
  // name.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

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

  // Only the version-only signal delete has a shared statement. The delete by channels has a
  // placeholder count that varies with the list, so it compiles its SQL on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSignal;

  private final SharedSQLiteStatement __preparedStmtOfClearSignal;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory_1;

  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  // Creates every adapter and shared statement up front. Each one only supplies SQL text and
  // binding logic, and no statement is compiled against the database until a method first acquires
  // it.
  public CacheExpiredDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheExpiredAll = new EntityInsertionAdapter<CacheExpiredAll>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers: type_name 1, version 2, column_names 3,
        // processing_steps 4, commodity_type_name 5 and expired_time 6. bind below must use the
        // same numbering.
        return "INSERT OR REPLACE INTO `cache_expired_all_table` (`type_name`,`version`,`column_names`,`processing_steps`,`commodity_type_name`,`expired_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredAll value) {
        // A null string is bound as SQL NULL instead of being passed to bindString, which rejects
        // null.
        if (value.getTypeName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTypeName());
        }
        // version and expired_time are primitives and are bound directly, so rows written here
        // never hold NULL in those columns.
        stmt.bindLong(2, value.getVersion());
        final String _tmp;
        // The list is stored as the converter's text. queryAll and the two deleteAll overloads
        // expect that same text back as columnNamesString.
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // Steps are stored as ProcessingStepConverter text. If the converter returns null, NULL is
        // stored, and a row with NULL there can never be found by the equality filters of queryAll
        // or deleteAll.
        _tmp_1 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getCommodityTypeName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCommodityTypeName());
        }
        stmt.bindLong(6, value.getExpiredTime());
      }
    };
    this.__insertionAdapterOfCacheExpiredTarget = new EntityInsertionAdapter<CacheExpiredTarget>(__db) {
      @Override
      public String createQuery() {
        // Nine columns: type_name 1, version 2, column_names 3, key_name_path 4, value 5,
        // processing_steps 6, commodity_type_name 7, targets 8 and expired_time 9.
        return "INSERT OR REPLACE INTO `cache_expired_target_table` (`type_name`,`version`,`column_names`,`key_name_path`,`value`,`processing_steps`,`commodity_type_name`,`targets`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredTarget value) {
        if (value.getTypeName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTypeName());
        }
        stmt.bindLong(2, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // key_name_path is a string list too and goes through ValueConverter. queryTarget and
        // deleteTarget must therefore receive the same converter text as keyNamePathString.
        _tmp_1 = __valueConverter.parseToString(value.getKeyNamePath());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        final String _tmp_2;
        _tmp_2 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        if (value.getCommodityTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommodityTypeName());
        }
        // targets is stored as given, with no converter, and none of the filters in this class use
        // it.
        if (value.getTargets() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTargets());
        }
        stmt.bindLong(9, value.getExpiredTime());
      }
    };
    this.__insertionAdapterOfCacheExpiredMultiple = new EntityInsertionAdapter<CacheExpiredMultiple>(__db) {
      @Override
      public String createQuery() {
        // Same layout as the target table, except that position 8 holds commodity_ids instead of
        // targets.
        return "INSERT OR REPLACE INTO `cache_expired_multiple_table` (`type_name`,`version`,`column_names`,`key_name_path`,`value`,`processing_steps`,`commodity_type_name`,`commodity_ids`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredMultiple value) {
        if (value.getTypeName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTypeName());
        }
        stmt.bindLong(2, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __valueConverter.parseToString(value.getKeyNamePath());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        final String _tmp_2;
        _tmp_2 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        if (value.getCommodityTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommodityTypeName());
        }
        // commodity_ids is a plain string column and, like targets, appears in no WHERE clause
        // here.
        if (value.getCommodityIds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommodityIds());
        }
        stmt.bindLong(9, value.getExpiredTime());
      }
    };
    this.__insertionAdapterOfCacheExpiredOtherQuery = new EntityInsertionAdapter<CacheExpiredOtherQuery>(__db) {
      @Override
      public String createQuery() {
        // No type_name column here: version 1, column_names 2, request_type 3, response_type 4,
        // value 5, processing_steps 6, commodity_type_name 7, targets 8 and expired_time 9.
        return "INSERT OR REPLACE INTO `cache_expired_other_query_table` (`version`,`column_names`,`request_type`,`response_type`,`value`,`processing_steps`,`commodity_type_name`,`targets`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredOtherQuery value) {
        stmt.bindLong(1, value.getVersion());
        final String _tmp;
        _tmp = __valueConverter.parseToString(value.getColumnNames());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // request_type and response_type are plain strings; if either is null, the row can never
        // be found by queryOtherQuery or deleteOtherQuery.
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
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        final String _tmp_1;
        _tmp_1 = __processingStepConverter.parseToString(value.getProcessingSteps());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCommodityTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCommodityTypeName());
        }
        if (value.getTargets() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTargets());
        }
        stmt.bindLong(9, value.getExpiredTime());
      }
    };
    this.__insertionAdapterOfCacheExpiredSignal = new EntityInsertionAdapter<CacheExpiredSignal>(__db) {
      @Override
      public String createQuery() {
        // Three columns only. A null channel is stored as NULL, and the IN list in querySignal and
        // deleteSignal never selects such a row.
        return "INSERT OR REPLACE INTO `cache_expired_signal_table` (`version`,`channel`,`expired_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredSignal value) {
        stmt.bindLong(1, value.getVersion());
        if (value.getChannel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel());
        }
        stmt.bindLong(3, value.getExpiredTime());
      }
    };
    this.__insertionAdapterOfCacheExpiredHistory = new EntityInsertionAdapter<CacheExpiredHistory>(__db) {
      @Override
      public String createQuery() {
        // History has no value or processing_steps columns. target at position 5 is a plain string
        // and expired_time is at 6.
        return "INSERT OR REPLACE INTO `cache_expired_history_table` (`version`,`column_names`,`request_type`,`response_type`,`target`,`expired_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheExpiredHistory value) {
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
        stmt.bindLong(6, value.getExpiredTime());
      }
    };
    // The placeholder order here is type_name 1, version 2, column_names 3, processing_steps 4.
    // The four-argument deleteAll binds in that order, so any change to this text must change that
    // binding as well.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_all_table WHERE type_name = ? AND version = ? AND column_names = ? AND processing_steps = ?";
        return _query;
      }
    };
    // Three-placeholder form used by the shorter deleteAll. Every processing_steps value falls
    // inside it.
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_all_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    // No WHERE clause, so it removes every row of the table. The two other clear statements for
    // tables named in this file work the same way.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_all_table";
        return _query;
      }
    };
    // Six placeholders in the same order as the queryTarget filter, so a delete with the same
    // arguments removes exactly the rows that query returned.
    this.__preparedStmtOfDeleteTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_target_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    // Leaves key_name_path, value and processing_steps unconstrained.
    this.__preparedStmtOfDeleteTarget_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_target_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTarget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_target_table";
        return _query;
      }
    };
    // Mirrors the target delete over the multiple table; deleteMultiple binds in the same
    // six-position order.
    this.__preparedStmtOfDeleteMultiple = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_multiple_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMultiple_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_multiple_table WHERE type_name = ? AND version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMultiple = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_multiple_table";
        return _query;
      }
    };
    // version is placeholder 1 because this table has no type_name. The other five follow the
    // order of the queryOtherQuery filter.
    this.__preparedStmtOfDeleteOtherQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_other_query_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND value = ? AND processing_steps = ?";
        return _query;
      }
    };
    // Two placeholders, version and column text, cover every request type, response type, value
    // and step set.
    this.__preparedStmtOfDeleteOtherQuery_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_other_query_table WHERE version = ? AND column_names = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearOtherQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_other_query_table";
        return _query;
      }
    };
    // Signal rows of one version on every channel. The channel-filtered delete is built in
    // deleteSignal instead.
    this.__preparedStmtOfDeleteSignal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_signal_table WHERE version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearSignal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_signal_table";
        return _query;
      }
    };
    // Five placeholders: version, column text, request type, response type and target, in the
    // order deleteHistory binds them.
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_history_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND target = ?";
        return _query;
      }
    };
    // Broad history delete over version and column text only.
    this.__preparedStmtOfDeleteHistory_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_history_table WHERE version = ? AND column_names = ?";
        return _query;
      }
    };
    // Empties the history table.
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cache_expired_history_table";
        return _query;
      }
    };
  }

  // Runs the batch in one transaction. If any bind or insert throws, endTransaction runs without
  // setTransactionSuccessful, so none of the rows in the array are written.
  @Override
  public Object insertAll(final CacheExpiredAll[] expiredAll,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One row id per element of expiredAll, in array order. An empty array yields an empty
          // list.
          List<Long> _result = __insertionAdapterOfCacheExpiredAll.insertAndReturnIdsList(expiredAll);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds the four arguments on the calling thread, then reads the cursor inside
  // CoroutinesRoom.execute. The false flag marks it as a read that is not run inside a
  // transaction.
  @Override
  public Object queryAll(final String typeName, final int version, final String columnNamesString, final String processingStepsString, final Continuation<? super List<CacheExpiredAll>> $completion) {
    final String _sql = "SELECT * FROM cache_expired_all_table WHERE type_name = ? AND version = ? AND column_names = ? AND processing_steps = ?";
    // Takes a pooled query sized for four arguments. It has to go back to the pool once the cursor
    // is read, which the finally block in call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null typeName binds NULL, and type_name = NULL is never true in SQL. The query then
    // returns an empty list rather than rows whose type name is null.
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
    if (processingStepsString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, processingStepsString);
    }
    // Lets Room stop the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredAll>>() {
      @Override
      public List<CacheExpiredAll> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per call. A missing column throws, so the
          // SELECT * result must keep every column the entity needs.
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfCommodityTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity_type_name");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          // Presized to the row count. When no row matches, the result is an empty list, never
          // null.
          final List<CacheExpiredAll> _result = new ArrayList<CacheExpiredAll>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredAll _item;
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
            // The raw text, or null for a NULL cell, goes back through the same converter that
            // wrote it to rebuild the List<String>.
            _tmpColumnNames = __valueConverter.parseStringCollection(_tmpColumnNamesRaw);
            final List<ProcessingStep> _tmpProcessingSteps;
            final String _tmpProcessingStepsRaw;
            if (_cursor.isNull(_cursorIndexOfProcessingSteps)) {
              _tmpProcessingStepsRaw = null;
            } else {
              _tmpProcessingStepsRaw = _cursor.getString(_cursorIndexOfProcessingSteps);
            }
            // Steps are rebuilt through ProcessingStepConverter, the reverse of what the all-table
            // adapter did on insert.
            _tmpProcessingSteps = __processingStepConverter.parseProcessingSteps(_tmpProcessingStepsRaw);
            final String _tmpCommodityTypeName;
            if (_cursor.isNull(_cursorIndexOfCommodityTypeName)) {
              _tmpCommodityTypeName = null;
            } else {
              _tmpCommodityTypeName = _cursor.getString(_cursorIndexOfCommodityTypeName);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // Each cursor row yields one CacheExpiredAll. Without an ORDER BY, SQL leaves the
            // order of the list unspecified.
            _item = new CacheExpiredAll(_tmpTypeName, _tmpVersion, _tmpColumnNames, _tmpProcessingSteps, _tmpCommodityTypeName, _tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query returns to the pool. Both steps run even when a
          // column lookup or a converter throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds and executes inside the callable, because the shared statement is acquired there. The
  // Integer result is the number of rows removed, 0 when nothing matched.
  @Override
  public Object deleteAll(final String typeName, final int version, final String columnNamesString, final String processingStepsString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire returns the cached compiled statement when it is free. The release in the outer
        // finally hands it back even if execution throws.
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
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of affected rows, which becomes the suspend
            // result.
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

  // Same flow as the four-argument form with only three bindings. It removes every
  // processing-steps variant under the given type, version and column text.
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

  // Nothing to bind. The count returned is how many rows the table held before the delete.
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

  // Same transactional batch insert as insertAll, for CacheExpiredTarget rows. A conflicting row
  // is replaced, and a row id is still returned for it.
  @Override
  public Object insertTarget(final CacheExpiredTarget[] expiredTarget,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCacheExpiredTarget.insertAndReturnIdsList(expiredTarget);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds six equality filters in WHERE order: typeName at 1, version at 2, the column and
  // key-path converter texts at 3 and 4, value at 5 and the steps text at 6.
  @Override
  public Object queryTarget(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super List<CacheExpiredTarget>> $completion) {
    final String _sql = "SELECT * FROM cache_expired_target_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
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
    // value is compared as text, and a null value never matches, as with the other string filters.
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredTarget>>() {
      @Override
      public List<CacheExpiredTarget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          // The cursor must also carry key_name_path, value and targets, the columns the target
          // table adds to the all-table layout.
          final int _cursorIndexOfKeyNamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name_path");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfCommodityTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity_type_name");
          final int _cursorIndexOfTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "targets");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CacheExpiredTarget> _result = new ArrayList<CacheExpiredTarget>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredTarget _item;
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
            // key_name_path is rebuilt into a list through ValueConverter, the reverse of what the
            // target adapter stored.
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
            final String _tmpCommodityTypeName;
            if (_cursor.isNull(_cursorIndexOfCommodityTypeName)) {
              _tmpCommodityTypeName = null;
            } else {
              _tmpCommodityTypeName = _cursor.getString(_cursorIndexOfCommodityTypeName);
            }
            final String _tmpTargets;
            if (_cursor.isNull(_cursorIndexOfTargets)) {
              _tmpTargets = null;
            } else {
              // targets comes back as the stored string, with no conversion.
              _tmpTargets = _cursor.getString(_cursorIndexOfTargets);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // The constructor takes nine values in the same order as the adapter's INSERT column
            // list.
            _item = new CacheExpiredTarget(_tmpTypeName, _tmpVersion, _tmpColumnNames, _tmpKeyNamePath, _tmpValue, _tmpProcessingSteps, _tmpCommodityTypeName, _tmpTargets, _tmpExpiredTime);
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

  // Runs a transactional delete through the shared statement. Its binding order matches
  // queryTarget, so the same arguments remove exactly the rows that query returns.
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

  // Broad form that binds only type, version and column text, so every key path, value and step
  // set stored under them is removed.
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

  // Removes every target row and returns how many there were.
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

  // Batch insert for the multiple table, all in one transaction with one row id per element.
  @Override
  public Object insertMultiple(final CacheExpiredMultiple[] expiredMultiple,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCacheExpiredMultiple.insertAndReturnIdsList(expiredMultiple);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Filters the multiple table exactly as queryTarget filters the target table. The difference is
  // the eighth column, commodity_ids.
  @Override
  public Object queryMultiple(final String typeName, final int version, final String columnNamesString, final String keyNamePathString, final String value, final String processingStepsString, final Continuation<? super List<CacheExpiredMultiple>> $completion) {
    final String _sql = "SELECT * FROM cache_expired_multiple_table WHERE type_name = ? AND version = ? AND column_names = ? AND key_name_path = ? AND value = ? AND processing_steps = ?";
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredMultiple>>() {
      @Override
      public List<CacheExpiredMultiple> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfKeyNamePath = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name_path");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfCommodityTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity_type_name");
          // commodity_ids replaces targets in this cursor. The entity constructor receives it in
          // eighth position.
          final int _cursorIndexOfCommodityIds = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity_ids");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CacheExpiredMultiple> _result = new ArrayList<CacheExpiredMultiple>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredMultiple _item;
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
            final String _tmpCommodityTypeName;
            if (_cursor.isNull(_cursorIndexOfCommodityTypeName)) {
              _tmpCommodityTypeName = null;
            } else {
              _tmpCommodityTypeName = _cursor.getString(_cursorIndexOfCommodityTypeName);
            }
            // commodity_ids is read back as a plain string, or null for a NULL cell.
            final String _tmpCommodityIds;
            if (_cursor.isNull(_cursorIndexOfCommodityIds)) {
              _tmpCommodityIds = null;
            } else {
              _tmpCommodityIds = _cursor.getString(_cursorIndexOfCommodityIds);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new CacheExpiredMultiple(_tmpTypeName, _tmpVersion, _tmpColumnNames, _tmpKeyNamePath, _tmpValue, _tmpProcessingSteps, _tmpCommodityTypeName, _tmpCommodityIds, _tmpExpiredTime);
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

  // Six-filter transactional delete on the multiple table, bound in the same order as
  // queryMultiple.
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

  // Drops key path, value and steps from the filter, clearing every multiple row under one type,
  // version and column text.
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

  // Empties the multiple table and returns the number of rows removed.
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

  // Batch insert of other-query rows, all in one transaction.
  @Override
  public Object insertOtherQuery(final CacheExpiredOtherQuery[] expiredOtherQuery,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCacheExpiredOtherQuery.insertAndReturnIdsList(expiredOtherQuery);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // version takes placeholder 1 here because the table has no type_name. For example, with version
  // 3 and requestType "r", 3 is bound at 1, the column text at 2 and "r" at 3.
  @Override
  public Object queryOtherQuery(final int version, final String columnNamesString, final String requestType, final String responseType, final String value, final String processingStepsString, final Continuation<? super List<CacheExpiredOtherQuery>> $completion) {
    final String _sql = "SELECT * FROM cache_expired_other_query_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND value = ? AND processing_steps = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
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
    // As with request_type, a null response type binds NULL and yields an empty list.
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredOtherQuery>>() {
      @Override
      public List<CacheExpiredOtherQuery> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
          final int _cursorIndexOfResponseType = CursorUtil.getColumnIndexOrThrow(_cursor, "response_type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfProcessingSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "processing_steps");
          final int _cursorIndexOfCommodityTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "commodity_type_name");
          final int _cursorIndexOfTargets = CursorUtil.getColumnIndexOrThrow(_cursor, "targets");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CacheExpiredOtherQuery> _result = new ArrayList<CacheExpiredOtherQuery>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredOtherQuery _item;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final List<String> _tmpColumnNames;
            final String _tmpColumnNamesRaw;
            if (_cursor.isNull(_cursorIndexOfColumnNames)) {
              _tmpColumnNamesRaw = null;
            } else {
              _tmpColumnNamesRaw = _cursor.getString(_cursorIndexOfColumnNames);
            }
            // Column text is turned back into a list exactly as in the other selects.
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
            final String _tmpCommodityTypeName;
            if (_cursor.isNull(_cursorIndexOfCommodityTypeName)) {
              _tmpCommodityTypeName = null;
            } else {
              _tmpCommodityTypeName = _cursor.getString(_cursorIndexOfCommodityTypeName);
            }
            final String _tmpTargets;
            if (_cursor.isNull(_cursorIndexOfTargets)) {
              _tmpTargets = null;
            } else {
              _tmpTargets = _cursor.getString(_cursorIndexOfTargets);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            // No type name is read; the entity's first argument is the version.
            _item = new CacheExpiredOtherQuery(_tmpVersion, _tmpColumnNames, _tmpRequestType, _tmpResponseType, _tmpValue, _tmpProcessingSteps, _tmpCommodityTypeName, _tmpTargets, _tmpExpiredTime);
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

  // Deletes with the same six filters as queryOtherQuery, bound in the same order, and returns the
  // count removed.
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

  // Only version and column text are bound, so every other-query row under them is removed
  // whatever its request type, response type, value or steps.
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

  // Empties the other-query table.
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

  // Batch insert of signal rows; only version, channel and expired time are bound.
  @Override
  public Object insertSignal(final CacheExpiredSignal[] expiredSignal,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCacheExpiredSignal.insertAndReturnIdsList(expiredSignal);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Builds the SQL at call time because the IN list needs one placeholder per channel. With
  // channels ["a", "b"], the text ends in channel IN (?,?), the argument count is 3, version binds
  // at 1 and the channels at 2 and 3.
  @Override
  public Object querySignal(final int version, final List<String> channels, final Continuation<? super List<CacheExpiredSignal>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM cache_expired_signal_table WHERE version = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND channel IN (");
    // An empty list appends no placeholders, giving IN (), which SQLite accepts and which matches
    // no row.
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
      // A null entry binds NULL, which IN never matches against a stored channel.
      if (_item_channels == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_channels);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredSignal>>() {
      @Override
      public List<CacheExpiredSignal> call() throws Exception {
        // Signal rows have no converted columns; each is rebuilt from version, channel and expired
        // time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CacheExpiredSignal> _result = new ArrayList<CacheExpiredSignal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredSignal _item;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            }
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new CacheExpiredSignal(_tmpVersion, _tmpChannel, _tmpExpiredTime);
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

  // Builds the same dynamic IN list as querySignal, but inside the callable. It compiles the SQL
  // directly from the database because the placeholder count can differ between calls.
  @Override
  public Object deleteSignal(final int version, final List<String> channels, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM cache_expired_signal_table WHERE version = ");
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
        // Bindings are set before the transaction begins; only the delete runs inside it.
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

  // Version-only form that uses the shared statement and removes that version's rows on every
  // channel.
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

  // Empties the signal table.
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

  // Batch insert of history rows, all in one transaction with one row id per element.
  @Override
  public Object insertHistory(final CacheExpiredHistory[] expiredHistory,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfCacheExpiredHistory.insertAndReturnIdsList(expiredHistory);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Five filters. target is a single string compared as text, and there is no processing-steps
  // filter.
  @Override
  public Object queryHistory(final int version, final String columnNamesString, final String requestType, final String responseType, final String target, final Continuation<? super List<CacheExpiredHistory>> $completion) {
    final String _sql = "SELECT * FROM cache_expired_history_table WHERE version = ? AND column_names = ? AND request_type = ? AND response_type = ? AND target = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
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
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CacheExpiredHistory>>() {
      @Override
      public List<CacheExpiredHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfColumnNames = CursorUtil.getColumnIndexOrThrow(_cursor, "column_names");
          final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
          final int _cursorIndexOfResponseType = CursorUtil.getColumnIndexOrThrow(_cursor, "response_type");
          // target is read as a plain string; there is no value or processing_steps column to
          // read.
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
          final List<CacheExpiredHistory> _result = new ArrayList<CacheExpiredHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CacheExpiredHistory _item;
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
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item = new CacheExpiredHistory(_tmpVersion, _tmpColumnNames, _tmpRequestType, _tmpResponseType, _tmpTarget, _tmpExpiredTime);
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

  // Deletes with the same five filters as queryHistory, in the same binding order, and returns the
  // count removed.
  @Override
  public Object deleteHistory(final int version, final String columnNamesString, final String requestType, final String responseType, final String target, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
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
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Version and column text only, so every request type, response type and target under them is
  // removed.
  @Override
  public Object deleteHistory(final int version, final String columnNamesString, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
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
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteHistory_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the history table and returns how many rows it held.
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

  // Empty because this class creates its own converter instances rather than taking them from the
  // database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
