/*
 * Backs AppDatabase with Room's runtime: createOpenHelper supplies the SQL that creates and drops
 * the three tables and attaches the opened database to Room, createInvalidationTracker names the
 * tables whose changes Room watches, and userDao and chatDao build each DAO on first use.
 * clearAllTables empties every table inside one transaction, then compacts the file. The schema is
 * version 1 with no auto migrations.
 */
package com.melsatix.core.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of AppDatabase, in the form Room's annotation processor gives it: the tables of
 * User (the columns UserDao_Impl writes), Chat and ChatUserInfo, and the DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Created on the first call to userDao and reused after that; volatile so the unlocked read sees
  // a fully built DAO.
  private volatile UserDao _userDao;

  private volatile ChatDao _chatDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper calls this delegate when the file is created or opened; the version given
    // here is 1.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a file that already has the table. In user, id is a
        // nullable TEXT primary key, and flags such as isFace are INTEGER NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`appkey` TEXT, `phone` TEXT, `nick` TEXT, `sex` INTEGER, `height` INTEGER, `birthday` TEXT, `balance` INTEGER NOT NULL, `figure` INTEGER, `occupation` INTEGER, `education` INTEGER, `educationText` TEXT, `occupationText` TEXT, `isShowWeixin` INTEGER NOT NULL, `isFace` INTEGER NOT NULL, `constellation` TEXT, `image` TEXT, `weixin` TEXT, `weixin_status` TEXT, `sign` TEXT, `money` TEXT, `withdrawalAccount` TEXT, `withdrawalUser` TEXT, `withdrawalIDCard` TEXT, `withdrawalFace` TEXT, `age` INTEGER, `vip` TEXT, `vipLevel` INTEGER, `location` TEXT, `travelCity` TEXT, `state` INTEGER NOT NULL, `ticket` INTEGER NOT NULL, `album` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `id` TEXT, `image_mask` TEXT, `appsercet` TEXT, PRIMARY KEY(`id`))");
        // chat ids come from AUTOINCREMENT, so ChatDao_Impl can bind 0 as NULL and get a new id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`appKey` TEXT NOT NULL, `msgType` INTEGER NOT NULL, `data` TEXT NOT NULL, `time` TEXT NOT NULL, `flag` TEXT NOT NULL, `notice` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL)");
        // appKey is the key, so saving a conversation with the same appKey replaces its row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_user` (`appKey` TEXT NOT NULL, `nick` TEXT NOT NULL, `showHeader` TEXT NOT NULL, `userType` INTEGER NOT NULL, `newCount` INTEGER NOT NULL, `lastMessage` TEXT NOT NULL, `time` TEXT NOT NULL, PRIMARY KEY(`appKey`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `chat`");
        db.execSQL("DROP TABLE IF EXISTS `chat_user`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "meet_you_1", "meet_you_1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only the three named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "chat", "chat_user");
  }

  @Override
  public void clearAllTables() {
    // The builder in AppDatabase allows main-thread queries, and with that set this check lets the
    // main thread through.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together, or on failure none does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `chat`");
      _db.execSQL("DELETE FROM `chat_user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes pending pages into the main
      // file so VACUUM can shrink it; VACUUM is skipped while an outer transaction is still open,
      // since SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO lists the converter classes it needs; ChatDao_Impl lists none.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Version 1 has no auto migrations, so both of these are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    }
    // Checked again under the lock so two threads racing here share one DAO.
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }

  @Override
  public ChatDao chatDao() {
    if (_chatDao != null) {
      return _chatDao;
    }
    synchronized (this) {
      if (_chatDao == null) {
        _chatDao = new ChatDao_Impl(this);
      }
      return _chatDao;
    }
  }
}
