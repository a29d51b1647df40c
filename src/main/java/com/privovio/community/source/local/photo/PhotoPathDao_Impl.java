/*
 * Stores, lists and deletes PhotoPath rows in photo_path over the RoomDatabase it is given.
 * Inserts and deletes each run in their own transaction, which rolls back if the adapter throws. A
 * row's id comes from the database on insert and is the only thing delete matches on, so a delete
 * needs an id read back from insertPath or queryAll.
 */
package com.privovio.community.source.local.photo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoPathDao_Impl implements PhotoPathDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoPath> __insertionAdapterOfPhotoPath;

  private final EntityDeletionOrUpdateAdapter<PhotoPath> __deletionAdapterOfPhotoPath;

  public PhotoPathDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoPath = new EntityInsertionAdapter<PhotoPath>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new PhotoPath(path = ...) gets the next id from
        // SQLite; OR ABORT makes a clash with a stored id throw instead of replacing.
        return "INSERT OR ABORT INTO `photo_path` (`id`,`path`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoPath value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPath());
      }
    };
    this.__deletionAdapterOfPhotoPath = new EntityDeletionOrUpdateAdapter<PhotoPath>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides the row; the path is ignored, and an id with no row deletes nothing.
        return "DELETE FROM `photo_path` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoPath value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insertPath(final PhotoPath photoPath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row's id, which a later deletePath needs.
      long _result = __insertionAdapterOfPhotoPath.insertAndReturnId(photoPath);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePath(final PhotoPath photoPath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhotoPath.handle(photoPath);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PhotoPath> queryAll() {
    // No ORDER BY, so rows come back in no set order; an empty table gives an empty list.
    final String _sql = "SELECT * FROM photo_path";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final List<PhotoPath> _result = new ArrayList<PhotoPath>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoPath _item;
        // The stored id is read back, so these objects can be passed straight to deletePath.
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item = new PhotoPath(_tmpId,_tmpPath);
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
