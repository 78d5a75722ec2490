/*
 * Stores and reads UserInformationModel rows through Room. The constructor builds three statement
 * adapters over the given RoomDatabase: an INSERT OR REPLACE adapter, a DELETE-by-uid adapter and
 * an UPDATE-by-uid adapter, each pairing the SQL from createQuery() with a bind() that fills its
 * placeholders from one model. insert() runs the insertion adapter inside a transaction.
 * queryByUids() builds a SELECT with one placeholder per uid and maps each cursor row back to a
 * model. insert(), queryByUids(), each adapter's createQuery() and the insertion adapter's bind()
 * first consult their class's static sMethodTrampoline; settings with skipCheck set and async
 * clear make them return the settings' payload, or nothing, instead of running their own body.
 */
package com.norvarel.open.common.model.user;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters are built once in the constructor against the same database, so every call on an
 * instance goes to that database through the same three statement builders.
 */
public final class UserInformationDaoImpl implements UserInformationDao {
    /**
     * Hook for the outer class's methods; while it is null, insert() and queryByUids() go straight
     * to their own code. Each anonymous adapter declares its own static field of the same name, so
     * setting this one does not reach them.
     */
    public static MethodTrampoline sMethodTrampoline;
  private final RoomDatabase database;

  /**
   * Writes all 20 columns; bind() position N must match the Nth column named in createQuery(), so
   * a column change needs both edited together.
   */
  private final EntityInsertionAdapter<UserInformationModel> insertionAdapter;

  /**
   * Binds only the uid, the single placeholder of its DELETE.
   */
  private final EntityDeletionOrUpdateAdapter<UserInformationModel> deletionAdapter;

  /**
   * Binds 21 values: the 20 SET columns, then the uid again for the WHERE clause, so the target
   * row is found by the model's uid.
   */
  private final EntityDeletionOrUpdateAdapter<UserInformationModel> updateAdapter;

  public UserInformationDaoImpl(RoomDatabase database) {
    this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter<UserInformationModel>(database) {
          public static MethodTrampoline sMethodTrampoline;
          @Override
          public String createQuery() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    // With skipCheck true and async false, the payload cast to String is used as
                    // the SQL in place of the built-in statement.
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4976, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // Twenty placeholders, numbered 1 to 20 in the listed column order, which bind()
                // fills by position.
                return "INSERT OR REPLACE INTO `UserInformationModel` (`uid`,`userHeadUrl`,`coins`,`userName`,`sign`,`userSex`,`hasRealName`,`diamondsNum`,`minDiamondsNum`,`userAge`,`intimacy`,`specialty`,`interests`,`husbandWifeLooks`,`cashGift`,`currentRmb`,`totalCoins`,`totalRmb`,`daliyCoins`,`daliyRmb`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInformationModel value) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4977, this, new Object[]{stmt, value}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Each nullable String field gets a null check so that a null field is stored as
                // SQL NULL; primitive int fields are bound with bindLong() with no null case.
                if (value.uid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uid);
                }
                if (value.userHeadUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userHeadUrl);
                }
                stmt.bindLong(3, value.coins);
                if (value.userName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.userName);
                }
                if (value.sign == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.sign);
                }
                stmt.bindLong(6, value.userSex);
                stmt.bindLong(7, value.hasRealName);
                stmt.bindLong(8, value.diamondsNum);
                stmt.bindLong(9, value.minDiamondsNum);
                stmt.bindLong(10, value.userAge);
                if (value.intimacy == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.intimacy);
                }
                if (value.specialty == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.specialty);
                }
                if (value.interests == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.interests);
                }
                stmt.bindLong(14, value.husbandWifeLooks);
                if (value.cashGift == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.cashGift);
                }
                if (value.currentRmb == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.currentRmb);
                }
                stmt.bindLong(17, value.totalCoins);
                if (value.totalRmb == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.totalRmb);
                }
                // Position 20 is the last one and matches daliyRmb, the last column in the INSERT
                // list.
                stmt.bindLong(19, value.daliyCoins);
                if (value.daliyRmb == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.daliyRmb);
                }
            }
        };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserInformationModel>(database) {
          public static MethodTrampoline sMethodTrampoline;
          @Override
          public String createQuery() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4978, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
              // Only the uid picks the row, so deleting a model removes whatever row has that uid,
              // whatever its other fields hold.
              return "DELETE FROM `UserInformationModel` WHERE `uid` = ?";
            }

          @Override
          public void bind(SupportSQLiteStatement stmt, UserInformationModel value) {
              // A null uid is bound as NULL, and uid = NULL is never true in SQL, so such a delete
              // matches no row.
              bindText(stmt, 1, value.uid);
          }
        };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserInformationModel>(database) {
          public static MethodTrampoline sMethodTrampoline;
          @Override
          public String createQuery() {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4980, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
              // OR ABORT means a constraint violation stops this statement and undoes the changes
              // it made.
              return "UPDATE OR ABORT `UserInformationModel` SET `uid` = ?,`userHeadUrl` = ?,`coins` = ?,`userName` = ?,`sign` = ?,`userSex` = ?,`hasRealName` = ?,`diamondsNum` = ?,`minDiamondsNum` = ?,`userAge` = ?,`intimacy` = ?,`specialty` = ?,`interests` = ?,`husbandWifeLooks` = ?,`cashGift` = ?,`currentRmb` = ?,`totalCoins` = ?,`totalRmb` = ?,`daliyCoins` = ?,`daliyRmb` = ? WHERE `uid` = ?";
            }

          @Override
          public void bind(SupportSQLiteStatement stmt, UserInformationModel value) {
              // Positions 1 to 20 follow the SET list; bindText() gives null Strings the same NULL
              // treatment the insertion adapter writes out inline.
              bindText(stmt, 1, value.uid);
              bindText(stmt, 2, value.userHeadUrl);
              stmt.bindLong(3, value.coins);
              bindText(stmt, 4, value.userName);
              bindText(stmt, 5, value.sign);
              stmt.bindLong(6, value.userSex);
              stmt.bindLong(7, value.hasRealName);
              stmt.bindLong(8, value.diamondsNum);
              stmt.bindLong(9, value.minDiamondsNum);
              stmt.bindLong(10, value.userAge);
              bindText(stmt, 11, value.intimacy);
              bindText(stmt, 12, value.specialty);
              bindText(stmt, 13, value.interests);
              stmt.bindLong(14, value.husbandWifeLooks);
              bindText(stmt, 15, value.cashGift);
              bindText(stmt, 16, value.currentRmb);
              stmt.bindLong(17, value.totalCoins);
              bindText(stmt, 18, value.totalRmb);
              stmt.bindLong(19, value.daliyCoins);
              bindText(stmt, 20, value.daliyRmb);
              // Position 21 fills the WHERE uid; because it is the same uid as position 1, the key
              // is rewritten to itself and only the other columns change.
              bindText(stmt, 21, value.uid);
          }
        };
  }

  @Override
  public void insert(UserInformationModel... models) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Settings with skipCheck true and async false end the call here with nothing written.
            PatchSettings patchSettings = methodTrampoline.invoke(129, 4972, this, new Object[]{models}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    // assertNotSuspendingTransaction() is called before beginTransaction(), matching the call in queryByUids, ahead of the transaction being
    // opened.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All models are written in one transaction, so with INSERT OR REPLACE a duplicate uid
      // replaces the earlier row. If any row throws, setTransactionSuccessful() is skipped and endTransaction() ends the transaction
      // without committing it.
      insertionAdapter.insert(models);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction() runs even on failure so the transaction is always closed.
      database.endTransaction();
    }
  }

  @Override
  public List<UserInformationModel> queryByUids(String... uids) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(129, 4975, this, new Object[]{uids}, List.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (List) patchSettings.payload;
            }
        }
    // The SQL is built per call because the IN list length follows the argument count; for three
    // uids it reads SELECT * FROM UserInformationModel WHERE uid IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM UserInformationModel WHERE uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Takes a RoomSQLiteQuery sized for argCount bindings; the finally block hands it back with
    // release() once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind positions start at 1, so the Nth uid fills position N; a null uid is bound as NULL,
    // which an IN test never matches, so it adds no rows.
    int _argIndex = 1;
      for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; rows are read
    // straight from it below.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a column missing from the
      // result makes getColumnIndexOrThrow() throw before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadUrl");
      final int _cursorIndexOfCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "coins");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfUserSex = CursorUtil.getColumnIndexOrThrow(_cursor, "userSex");
      final int _cursorIndexOfHasRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealName");
      final int _cursorIndexOfDiamondsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "diamondsNum");
      final int _cursorIndexOfMinDiamondsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "minDiamondsNum");
      final int _cursorIndexOfUserAge = CursorUtil.getColumnIndexOrThrow(_cursor, "userAge");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfSpecialty = CursorUtil.getColumnIndexOrThrow(_cursor, "specialty");
      final int _cursorIndexOfInterests = CursorUtil.getColumnIndexOrThrow(_cursor, "interests");
      final int _cursorIndexOfHusbandWifeLooks = CursorUtil.getColumnIndexOrThrow(_cursor, "husbandWifeLooks");
      final int _cursorIndexOfCashGift = CursorUtil.getColumnIndexOrThrow(_cursor, "cashGift");
      final int _cursorIndexOfCurrentRmb = CursorUtil.getColumnIndexOrThrow(_cursor, "currentRmb");
      final int _cursorIndexOfTotalCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCoins");
      final int _cursorIndexOfTotalRmb = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRmb");
      final int _cursorIndexOfDaliyCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "daliyCoins");
      final int _cursorIndexOfDaliyRmb = CursorUtil.getColumnIndexOrThrow(_cursor, "daliyRmb");
      // Sized to the row count so the list does not grow while filling. There is no ORDER BY, so
      // row order is not tied to argument order, and a uid passed twice still matches its row only
      // once.
      final List<UserInformationModel> _result = new ArrayList<UserInformationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInformationModel _item_1;
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpUserHeadUrl;
        _tmpUserHeadUrl = _cursor.getString(_cursorIndexOfUserHeadUrl);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final int _tmpUserSex;
        _tmpUserSex = _cursor.getInt(_cursorIndexOfUserSex);
        final int _tmpUserAge;
        _tmpUserAge = _cursor.getInt(_cursorIndexOfUserAge);
        final String _tmpIntimacy;
        _tmpIntimacy = _cursor.getString(_cursorIndexOfIntimacy);
        final String _tmpSpecialty;
        _tmpSpecialty = _cursor.getString(_cursorIndexOfSpecialty);
        final String _tmpInterests;
        _tmpInterests = _cursor.getString(_cursorIndexOfInterests);
        final int _tmpHusbandWifeLooks;
        _tmpHusbandWifeLooks = _cursor.getInt(_cursorIndexOfHusbandWifeLooks);
        // Nine columns go through the constructor and the other eleven are assigned to fields
        // afterwards, so a new column must be added to one of the two groups or it is not read
        // back.
        _item_1 = new UserInformationModel(_tmpUid,_tmpUserHeadUrl,_tmpUserName,_tmpUserSex,_tmpUserAge,_tmpIntimacy,_tmpSpecialty,_tmpInterests,_tmpHusbandWifeLooks);
        final int _tmpCoins;
        _tmpCoins = _cursor.getInt(_cursorIndexOfCoins);
        _item_1.coins = _tmpCoins;
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item_1.sign = _tmpSign;
        final int _tmpHasRealName;
        _tmpHasRealName = _cursor.getInt(_cursorIndexOfHasRealName);
        _item_1.hasRealName = _tmpHasRealName;
        final int _tmpDiamondsNum;
        _tmpDiamondsNum = _cursor.getInt(_cursorIndexOfDiamondsNum);
        _item_1.diamondsNum = _tmpDiamondsNum;
        final int _tmpMinDiamondsNum;
        _tmpMinDiamondsNum = _cursor.getInt(_cursorIndexOfMinDiamondsNum);
        _item_1.minDiamondsNum = _tmpMinDiamondsNum;
        final String _tmpCashGift;
        _tmpCashGift = _cursor.getString(_cursorIndexOfCashGift);
        _item_1.cashGift = _tmpCashGift;
        final String _tmpCurrentRmb;
        _tmpCurrentRmb = _cursor.getString(_cursorIndexOfCurrentRmb);
        _item_1.currentRmb = _tmpCurrentRmb;
        final int _tmpTotalCoins;
        _tmpTotalCoins = _cursor.getInt(_cursorIndexOfTotalCoins);
        _item_1.totalCoins = _tmpTotalCoins;
        final String _tmpTotalRmb;
        _tmpTotalRmb = _cursor.getString(_cursorIndexOfTotalRmb);
        _item_1.totalRmb = _tmpTotalRmb;
        final int _tmpDaliyCoins;
        _tmpDaliyCoins = _cursor.getInt(_cursorIndexOfDaliyCoins);
        _item_1.daliyCoins = _tmpDaliyCoins;
        final String _tmpDaliyRmb;
        _tmpDaliyRmb = _cursor.getString(_cursorIndexOfDaliyRmb);
        _item_1.daliyRmb = _tmpDaliyRmb;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Runs on both return and exception, closing the cursor and then releasing the statement so
      // neither stays held.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds a String at a 1-based position, turning null into SQL NULL; used by the deletion and
   * update adapters.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
