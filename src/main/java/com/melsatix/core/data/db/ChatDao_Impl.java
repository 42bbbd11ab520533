/*
 * Runs ChatDao's queries against the chat and chat_user tables through the RoomDatabase it is
 * given. Writes go through an insertion adapter or a compiled statement, each inside its own
 * transaction. Reads bind the arguments, walk a cursor into new Chat or ChatUserInfo objects, and
 * close the cursor in finally. user and users share queryUsers, which takes the SQL and an
 * optional appKey.
 */
package com.melsatix.core.data.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Room implementation of ChatDao, in the form Room's annotation processor gives it. Values are bound as
 * parameters of each statement.
 */
@SuppressWarnings("unchecked")
public final class ChatDao_Impl implements ChatDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every message insert.
   */
  private final EntityInsertionAdapter<Chat> __insertionAdapterOfChat;

  private final EntityInsertionAdapter<ChatUserInfo> __insertionAdapterOfChatUserInfo;

  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChat = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id. A new Chat,
        // whose id starts at 0, gets a fresh one; a nonzero id is kept, and if that id already
        // exists, OR ABORT fails the insert.
        return "INSERT OR ABORT INTO `chat` (`appKey`,`msgType`,`data`,`time`,`flag`,`notice`,`id`,`type`) VALUES (?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat value) {
        stmt.bindString(1, value.getAppKey());
        stmt.bindLong(2, value.getMsgType());
        stmt.bindString(3, value.getData());
        stmt.bindString(4, value.getTime());
        stmt.bindString(5, value.getFlag());
        // notice is stored as 1 or 0; history reads any nonzero value back as true.
        stmt.bindLong(6, value.getNotice() ? 1 : 0);
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getType());
      }
    };
    this.__insertionAdapterOfChatUserInfo = new EntityInsertionAdapter<ChatUserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the row with the same appKey, so newCount, lastMessage and time
        // are taken from the given object, not merged with the old row.
        return "INSERT OR REPLACE INTO `chat_user` (`appKey`,`nick`,`showHeader`,`userType`,`newCount`,`lastMessage`,`time`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatUserInfo value) {
        stmt.bindString(1, value.getAppKey());
        stmt.bindString(2, value.getNick());
        stmt.bindString(3, value.getShowHeader());
        stmt.bindLong(4, value.getUserType());
        stmt.bindLong(5, value.getNewCount());
        stmt.bindString(6, value.getLastMessage());
        stmt.bindString(7, value.getTime());
      }
    };
  }

  @Override
  public long insert(final Chat chat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id, or the given id when it was nonzero.
      long _result = __insertionAdapterOfChat.insertAndReturnId(chat);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Chat> history(final String appKey) {
    // time is TEXT, so rows sort by string comparison of time, and id breaks ties: two messages
    // with the same time come out in the order they were added.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from chat where appKey = ? order by time, id", 1);
    _statement.bindString(1, appKey);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only the constructor fields come from here; id and type are body properties, set just
        // below. showTime and msgCount are not columns and keep their defaults.
        final Chat _item = new Chat(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "appKey")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "msgType")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "data")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "time")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "flag")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "notice")) != 0);
        _item.setId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        _item.setType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Release returns the query object to Room's shared pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public void setType(final String flag, final int type) {
    __db.assertNotSuspendingTransaction();
    // Every message carrying this flag is updated; an unknown flag matches no row and changes
    // nothing.
    final SupportSQLiteStatement _stmt = __db.compileStatement("update chat set type = ? where flag = ?");
    _stmt.bindLong(1, type);
    _stmt.bindString(2, flag);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveUser(final ChatUserInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatUserInfo.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ChatUserInfo user(final String appKey) {
    final List<ChatUserInfo> _users = queryUsers("select * from chat_user where appKey = ?", appKey);
    // appKey is the key of chat_user, so at most one row comes back; no row gives null.
    return _users.isEmpty() ? null : _users.get(0);
  }

  @Override
  public List<ChatUserInfo> users() {
    // A null appKey means the query binds no argument.
    return queryUsers("select * from chat_user order by time desc", null);
  }

  private List<ChatUserInfo> queryUsers(final String sql, final String appKey) {
    // The argument count must match the ? marks in sql: one when appKey is given, none otherwise.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, appKey == null ? 0 : 1);
    if (appKey != null) {
      _statement.bindString(1, appKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ChatUserInfo> _result = new ArrayList<ChatUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ChatUserInfo(
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "appKey")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "nick")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "showHeader")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userType")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "newCount")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "time"))));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteUser(final String appKey) {
    __db.assertNotSuspendingTransaction();
    // Deletes only the conversation row; its messages in chat stay, and history still returns
    // them.
    final SupportSQLiteStatement _stmt = __db.compileStatement("delete from chat_user where appKey = ?");
    _stmt.bindString(1, appKey);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed: every column maps straight to a string or a number.
    return Collections.emptyList();
  }
}
