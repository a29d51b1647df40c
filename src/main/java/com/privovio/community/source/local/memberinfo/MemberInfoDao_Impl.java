/*
 * Keeps members' nicknames and avatars in member_info and reads back those still valid. insert
 * writes every given entity in one transaction, replacing a row with the same member_id. queryAll
 * builds its SQL at call time with one placeholder per id, binds the ids and then now, and maps
 * each row into a MemberInfoEntity.
 */
package com.privovio.community.source.local.memberinfo;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberInfoDao_Impl implements MemberInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MemberInfoEntity> __insertionAdapterOfMemberInfoEntity;

  public MemberInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMemberInfoEntity = new EntityInsertionAdapter<MemberInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE on the member_id key: saving a member again swaps in the new nickname, avatar
        // and expiry.
        return "INSERT OR REPLACE INTO `member_info` (`member_id`,`nickname`,`avatar_image`,`expired_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MemberInfoEntity value) {
        stmt.bindLong(1, value.getMemberId());
        stmt.bindString(2, value.getNickname());
        stmt.bindString(3, value.getAvatarImage());
        stmt.bindLong(4, value.getExpiredTime());
      }
    };
  }

  @Override
  public void insert(final MemberInfoEntity... memberInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction, so if one fails none is saved.
      __insertionAdapterOfMemberInfoEntity.insert(memberInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MemberInfoEntity> queryAll(final List<Long> memberIds, final long now) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM member_info WHERE member_id IN (");
    final int _inputSize = memberIds.size();
    // One placeholder per id, so three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND expired_time > ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The ids take indexes 1 to n and now takes n + 1; for three ids, now is bound at 4 of 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : memberIds) {
      if (_item == null) {
        // A null id is bound as NULL, which no member_id equals, so it matches no row.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    // The strict > drops a row whose expired_time equals now.
    _statement.bindLong(_argIndex, now);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAvatarImage = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_image");
      final int _cursorIndexOfExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expired_time");
      // Rows come back in no set order, and ids with no row or only an expired one are simply
      // absent.
      final List<MemberInfoEntity> _result = new ArrayList<MemberInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MemberInfoEntity _item_1;
        final long _tmpMemberId = _cursor.getLong(_cursorIndexOfMemberId);
        final String _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final String _tmpAvatarImage = _cursor.getString(_cursorIndexOfAvatarImage);
        final long _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
        _item_1 = new MemberInfoEntity(_tmpMemberId,_tmpNickname,_tmpAvatarImage,_tmpExpiredTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: all columns are long or String.
    return Collections.emptyList();
  }
}
