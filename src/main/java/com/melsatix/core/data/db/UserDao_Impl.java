/*
 * Stores and reads user records in a Room-managed SQLite table named user. The constructor builds
 * an insert-or-replace adapter and a shared delete statement tied to the given database, and the
 * three DAO methods use them. insert writes one User in its own transaction and returns the row
 * id. clear deletes every row through a coroutine call, and getDefaultUser reads back the first
 * row whose state is 1. The column list in the insert SQL, the bind indexes, the column-name
 * lookups and the User constructor's argument order must stay in step, and the update_time column
 * goes through the shared Converters instance in both directions.
 */
package com.melsatix.core.data.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every statement, cursor and transaction in this class runs against; it is set
   * once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert call; it holds the INSERT OR REPLACE SQL from createQuery and copies
   * one User's fields into the statement through bind.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * One instance is shared by both directions: bind turns the last-login Calendar into the Long
   * stored in update_time, and getDefaultUser turns the stored long back into a Calendar.
   */
  private final Converters __converters = new Converters();

  /**
   * Backs clear; acquire and release let repeated clear calls reuse one compiled DELETE instead of
   * compiling it each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only builds the adapter and the shared statement; no SQL reaches the database until one of the
   * DAO methods is called.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that collides with an existing key replace the old row
        // instead of failing, so insert also serves as an update. There are 36 placeholders, and
        // placeholder n receives the value bound at index n in bind; for example, `id` is the 34th
        // column and gets getUserId at index 34.
        return "INSERT OR REPLACE INTO `user` (`appkey`,`phone`,`nick`,`sex`,`height`,`birthday`,`balance`,`figure`,`occupation`,`education`,`educationText`,`occupationText`,`isShowWeixin`,`isFace`,`constellation`,`image`,`weixin`,`weixin_status`,`sign`,`money`,`withdrawalAccount`,`withdrawalUser`,`withdrawalIDCard`,`withdrawalFace`,`age`,`vip`,`vipLevel`,`location`,`travelCity`,`state`,`ticket`,`album`,`update_time`,`id`,`image_mask`,`appsercet`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 36 placeholders in column order. A nullable getter becomes bindNull when it
      // returns null, otherwise bindString or bindLong, so an absent value is stored as SQL NULL
      // rather than an empty string or zero.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getAppKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppKey());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getNick() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNick());
        }
        if (value.getSex() == null) {
          stmt.bindNull(4);
        } else {
          // sex, height, figure, occupation, education, age and vipLevel are numbers, so they are
          // bound with bindLong and read back with getInt.
          stmt.bindLong(4, value.getSex());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getHeight());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        // balance has no null branch, so whatever getBalance returns is always written as an
        // integer.
        stmt.bindLong(7, value.getBalance());
        if (value.getFigure() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFigure());
        }
        if (value.getOccupation() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getOccupation());
        }
        if (value.getEducation() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getEducation());
        }
        if (value.getEducationText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEducationText());
        }
        if (value.getOccupationText() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOccupationText());
        }
        // isShowWeixin and isFace are written as integers with no null branch, and getDefaultUser
        // reads them back with getInt.
        stmt.bindLong(13, value.isShowWeixin());
        stmt.bindLong(14, value.isFace());
        if (value.getConstellation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConstellation());
        }
        if (value.getImage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getImage());
        }
        if (value.getWeixin() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWeixin());
        }
        if (value.getWeixinStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWeixinStatus());
        }
        if (value.getSign() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSign());
        }
        if (value.getMoney() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getMoney());
        }
        if (value.getWithdrawalAccount() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWithdrawalAccount());
        }
        if (value.getWithdrawalUser() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getWithdrawalUser());
        }
        if (value.getWithdrawalIDCard() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWithdrawalIDCard());
        }
        if (value.getWithdrawalFace() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getWithdrawalFace());
        }
        if (value.getAge() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getAge());
        }
        if (value.getVip() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVip());
        }
        if (value.getVipLevel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getVipLevel());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLocation());
        }
        if (value.getTravelCity() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTravelCity());
        }
        // state, ticket and album are written directly. state matters beyond storage:
        // getDefaultUser only finds a row whose state was bound as 1 here.
        stmt.bindLong(30, value.getState());
        stmt.bindLong(31, value.getTicket());
        stmt.bindLong(32, value.getAlbum());
        final Long _tmp;
        // update_time is filled from getLastLoginDate after calendarToDatestamp turns it into a
        // Long, which is then passed to bindLong.
        _tmp = __converters.calendarToDatestamp(value.getLastLoginDate());
        stmt.bindLong(33, _tmp);
        // getUserId fills the `id` column at index 34.
        if (value.getUserId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getUserId());
        }
        if (value.getImageMask() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getImageMask());
        }
        if (value.getAppSercet() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getAppSercet());
        }
      }
    };
    // The statement that clear acquires; its SQL is compiled once and shared by every clear call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the user table is removed, including the row
        // getDefaultUser would return.
        final String _query = "delete from user";
        return _query;
      }
    };
  }

  /**
   * Blocking write of one User; the return value is the row id that insertAndReturnId gives back.
   */
  @Override
  public long insert(final User user) {
    // Room check that this blocking call is not made inside a coroutine-based transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful runs only after the insert returns. If insertAndReturnId throws,
      // endTransaction in the finally block closes the transaction without marking it successful,
      // so the row is rolled back.
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspending delete: CoroutinesRoom.execute runs the Callable in a transaction and resumes the
   * continuation with Unit. The returned Object is what the coroutine machinery expects from a
   * suspend function, not a row count.
   */
  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction, so it goes back to the shared slot even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
          // The number of deleted rows that executeUpdateDelete returns is dropped; callers only
          // learn whether the call completed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Blocking read that returns the first user whose state is 1, or null when no row has that
   * state, including when the table is empty after clear.
   */
  @Override
  public User getDefaultUser() {
    // LIMIT 1 with no ORDER BY means that when several rows have state 1, SQLite decides which one
    // comes back.
    final String _sql = "select * from user where state = 1 limit 1";
    // Zero bind arguments because the SQL has no placeholders. The pooled query object must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument returns the cursor as is instead of copying it, and the null is the
    // absent cancellation signal. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column index is looked up by name once, before any value is read, so the order of
      // columns in select * does not matter. getColumnIndexOrThrow throws if a column is missing,
      // so renaming a column in the table needs the matching name changed here.
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appkey");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfNick = CursorUtil.getColumnIndexOrThrow(_cursor, "nick");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfFigure = CursorUtil.getColumnIndexOrThrow(_cursor, "figure");
      final int _cursorIndexOfOccupation = CursorUtil.getColumnIndexOrThrow(_cursor, "occupation");
      final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(_cursor, "education");
      final int _cursorIndexOfEducationText = CursorUtil.getColumnIndexOrThrow(_cursor, "educationText");
      final int _cursorIndexOfOccupationText = CursorUtil.getColumnIndexOrThrow(_cursor, "occupationText");
      final int _cursorIndexOfIsShowWeixin = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowWeixin");
      final int _cursorIndexOfIsFace = CursorUtil.getColumnIndexOrThrow(_cursor, "isFace");
      final int _cursorIndexOfConstellation = CursorUtil.getColumnIndexOrThrow(_cursor, "constellation");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfWeixin = CursorUtil.getColumnIndexOrThrow(_cursor, "weixin");
      final int _cursorIndexOfWeixinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "weixin_status");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "money");
      final int _cursorIndexOfWithdrawalAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalAccount");
      final int _cursorIndexOfWithdrawalUser = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalUser");
      final int _cursorIndexOfWithdrawalIDCard = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalIDCard");
      final int _cursorIndexOfWithdrawalFace = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalFace");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfTravelCity = CursorUtil.getColumnIndexOrThrow(_cursor, "travelCity");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfTicket = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageMask = CursorUtil.getColumnIndexOrThrow(_cursor, "image_mask");
      final int _cursorIndexOfAppsercet = CursorUtil.getColumnIndexOrThrow(_cursor, "appsercet");
      final User _result;
      // moveToFirst is false for an empty result, which leads to the null return; otherwise only
      // the first row is read.
      if(_cursor.moveToFirst()) {
        final String _tmpAppKey;
        // Each nullable column is checked with isNull first, so SQL NULL becomes a Java null
        // instead of a default value from getString or getInt.
        if (_cursor.isNull(_cursorIndexOfAppKey)) {
          _tmpAppKey = null;
        } else {
          _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpNick;
        if (_cursor.isNull(_cursorIndexOfNick)) {
          _tmpNick = null;
        } else {
          _tmpNick = _cursor.getString(_cursorIndexOfNick);
        }
        final Integer _tmpSex;
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _tmpSex = null;
        } else {
          _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        }
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        // balance is read with getInt and no isNull check, matching how bind writes it.
        final int _tmpBalance;
        _tmpBalance = _cursor.getInt(_cursorIndexOfBalance);
        final Integer _tmpFigure;
        if (_cursor.isNull(_cursorIndexOfFigure)) {
          _tmpFigure = null;
        } else {
          _tmpFigure = _cursor.getInt(_cursorIndexOfFigure);
        }
        final Integer _tmpOccupation;
        if (_cursor.isNull(_cursorIndexOfOccupation)) {
          _tmpOccupation = null;
        } else {
          _tmpOccupation = _cursor.getInt(_cursorIndexOfOccupation);
        }
        final Integer _tmpEducation;
        if (_cursor.isNull(_cursorIndexOfEducation)) {
          _tmpEducation = null;
        } else {
          _tmpEducation = _cursor.getInt(_cursorIndexOfEducation);
        }
        final String _tmpEducationText;
        if (_cursor.isNull(_cursorIndexOfEducationText)) {
          _tmpEducationText = null;
        } else {
          _tmpEducationText = _cursor.getString(_cursorIndexOfEducationText);
        }
        final String _tmpOccupationText;
        if (_cursor.isNull(_cursorIndexOfOccupationText)) {
          _tmpOccupationText = null;
        } else {
          _tmpOccupationText = _cursor.getString(_cursorIndexOfOccupationText);
        }
        final int _tmpIsShowWeixin;
        _tmpIsShowWeixin = _cursor.getInt(_cursorIndexOfIsShowWeixin);
        final int _tmpIsFace;
        _tmpIsFace = _cursor.getInt(_cursorIndexOfIsFace);
        final String _tmpConstellation;
        if (_cursor.isNull(_cursorIndexOfConstellation)) {
          _tmpConstellation = null;
        } else {
          _tmpConstellation = _cursor.getString(_cursorIndexOfConstellation);
        }
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpWeixin;
        if (_cursor.isNull(_cursorIndexOfWeixin)) {
          _tmpWeixin = null;
        } else {
          _tmpWeixin = _cursor.getString(_cursorIndexOfWeixin);
        }
        final String _tmpWeixinStatus;
        if (_cursor.isNull(_cursorIndexOfWeixinStatus)) {
          _tmpWeixinStatus = null;
        } else {
          _tmpWeixinStatus = _cursor.getString(_cursorIndexOfWeixinStatus);
        }
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        final String _tmpMoney;
        if (_cursor.isNull(_cursorIndexOfMoney)) {
          _tmpMoney = null;
        } else {
          _tmpMoney = _cursor.getString(_cursorIndexOfMoney);
        }
        final String _tmpWithdrawalAccount;
        if (_cursor.isNull(_cursorIndexOfWithdrawalAccount)) {
          _tmpWithdrawalAccount = null;
        } else {
          _tmpWithdrawalAccount = _cursor.getString(_cursorIndexOfWithdrawalAccount);
        }
        final String _tmpWithdrawalUser;
        if (_cursor.isNull(_cursorIndexOfWithdrawalUser)) {
          _tmpWithdrawalUser = null;
        } else {
          _tmpWithdrawalUser = _cursor.getString(_cursorIndexOfWithdrawalUser);
        }
        final String _tmpWithdrawalIDCard;
        if (_cursor.isNull(_cursorIndexOfWithdrawalIDCard)) {
          _tmpWithdrawalIDCard = null;
        } else {
          _tmpWithdrawalIDCard = _cursor.getString(_cursorIndexOfWithdrawalIDCard);
        }
        final String _tmpWithdrawalFace;
        if (_cursor.isNull(_cursorIndexOfWithdrawalFace)) {
          _tmpWithdrawalFace = null;
        } else {
          _tmpWithdrawalFace = _cursor.getString(_cursorIndexOfWithdrawalFace);
        }
        final Integer _tmpAge;
        if (_cursor.isNull(_cursorIndexOfAge)) {
          _tmpAge = null;
        } else {
          _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        }
        final String _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getString(_cursorIndexOfVip);
        }
        final Integer _tmpVipLevel;
        if (_cursor.isNull(_cursorIndexOfVipLevel)) {
          _tmpVipLevel = null;
        } else {
          _tmpVipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpTravelCity;
        if (_cursor.isNull(_cursorIndexOfTravelCity)) {
          _tmpTravelCity = null;
        } else {
          _tmpTravelCity = _cursor.getString(_cursorIndexOfTravelCity);
        }
        // state, ticket and album are read as plain ints with no null check, mirroring their
        // direct binds in insert.
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpTicket;
        _tmpTicket = _cursor.getInt(_cursorIndexOfTicket);
        final int _tmpAlbum;
        _tmpAlbum = _cursor.getInt(_cursorIndexOfAlbum);
        // update_time is read as a primitive long and only then handed to datestampToCalendar to
        // build the last-login Calendar.
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        final Calendar _tmpLastLoginDate;
        _tmpLastLoginDate = __converters.datestampToCalendar(_tmp);
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpImageMask;
        if (_cursor.isNull(_cursorIndexOfImageMask)) {
          _tmpImageMask = null;
        } else {
          _tmpImageMask = _cursor.getString(_cursorIndexOfImageMask);
        }
        final String _tmpAppSercet;
        if (_cursor.isNull(_cursorIndexOfAppsercet)) {
          _tmpAppSercet = null;
        } else {
          _tmpAppSercet = _cursor.getString(_cursorIndexOfAppsercet);
        }
        final String _tmpUserId = null;
        // The argument order follows the User constructor, not the table's column order.
        // _tmpUserId, which is always null here, takes the slot before the last-login Calendar,
        // while the value of the id column goes in _tmpId after it. For example, a row with id
        // "42" yields "42" as the third-from-last argument and null as the fourth-from-last.
        _result = new User(_tmpAppKey,_tmpPhone,_tmpNick,_tmpSex,_tmpHeight,_tmpBirthday,_tmpBalance,_tmpFigure,_tmpOccupation,_tmpEducation,_tmpEducationText,_tmpOccupationText,_tmpIsShowWeixin,_tmpIsFace,_tmpConstellation,_tmpImage,_tmpWeixin,_tmpWeixinStatus,_tmpSign,_tmpMoney,_tmpWithdrawalAccount,_tmpWithdrawalUser,_tmpWithdrawalIDCard,_tmpWithdrawalFace,_tmpAge,_tmpVip,_tmpVipLevel,_tmpLocation,_tmpTravelCity,_tmpState,_tmpTicket,_tmpAlbum,_tmpUserId,_tmpLastLoginDate,_tmpId,_tmpImageMask,_tmpAppSercet);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both cleanups run in finally, so the cursor is closed and the pooled query released even
      // when a column lookup throws. Closing comes first because the cursor was produced from that
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means this DAO needs no type converters supplied from outside the class; the
   * Converters it uses is created directly in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
