/*
 * Stores Challenge records in one table through Room and maps query rows back into Challenge
 * objects. Each Challenge becomes eighteen columns. Plain strings are bound directly and dates are
 * stored as timestamps. The two condition maps, the group list and the status are turned into
 * strings by Converters, and the two flags are stored as integers. Inserts and deletes each run in
 * their own transaction on the constructor's RoomDatabase, and deletes match on challengeId. Both
 * find and findOne route every row through entityFromCursor, so the parameter order in bind and
 * the column names read back must agree.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.databaseutils.entity.Group;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ChallengeDao_Impl extends ChallengeDao {
  /**
   * Database that every statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, a row that conflicts with a stored one is
   * replaced, so inserting a challenge again refreshes it instead of failing.
   */
  private final EntityInsertionAdapter<Challenge> __insertionAdapterOfChallenge;

  /**
   * Matches rows by challengeId only; every other field of the passed Challenge is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Challenge> __deletionAdapterOfChallenge;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ChallengeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChallenge = new EntityInsertionAdapter<Challenge>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions used in bind follow this column list, from 1 for challengeId to 18
        // for status.
        return "INSERT OR REPLACE INTO `Challenge` (`challengeId`,`title`,`description`,`conditionsDescription`,`startDate`,`endDate`,`conditions`,`rankKey`,`themeCode`,`iconCode`,`type`,`isRegistered`,`conditionsFilled`,`driverConditions`,`groups`,`rules`,`optinText`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Challenge value) {
        // Each nullable string is checked first and bound as SQL NULL when absent, so bindString
        // is never handed null here.
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getConditionsDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConditionsDescription());
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final String _tmp_2;
        // Conditions are stored as the converter's string form; if the converter returns null, the
        // column gets NULL.
        _tmp_2 = Converters.mapToString(value.getConditions());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getRankKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRankKey());
        }
        // Theme code, icon code and type are ints, are always written, and are never NULL.
        stmt.bindLong(9, value.getThemeCode());
        stmt.bindLong(10, value.getIconCode());
        stmt.bindLong(11, value.getType());
        final int _tmp_3;
        // SQLite has no boolean type, so the flags are stored as 1 for true and 0 for false.
        _tmp_3 = value.isRegistered() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getConditionsFilled() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        _tmp_5 = Converters.mapToString(value.getDriverConditions());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        // The whole group list goes into one text column through the converter and is rebuilt from
        // that string on read.
        _tmp_6 = Converters.groupToString(value.getGroups());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        if (value.getRules() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRules());
        }
        if (value.getOptinText() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOptinText());
        }
        final String _tmp_7;
        _tmp_7 = Converters.challengeStatusToString(value.getStatus());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
      }
    };
    this.__deletionAdapterOfChallenge = new EntityDeletionOrUpdateAdapter<Challenge>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Challenge` WHERE `challengeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Challenge value) {
        // A null id binds NULL, and because NULL = ? is never true in SQL, deleting a Challenge
        // with no id removes no row.
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this clears the Challenge table,
        // with no WHERE clause and therefore every row.
        final String _query = "DELETE FROM `challenge`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Challenge entity) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChallenge.insert(entity);
      // Success is marked only after the adapter returns. If the adapter throws, endTransaction
      // rolls back, so a failing list insert or delete leaves none of its items applied.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Challenge> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is bound and executed in turn inside this one transaction; an empty list
      // commits with no change.
      __insertionAdapterOfChallenge.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Challenge entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChallenge.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Challenge> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each element by challengeId in turn; an id with no stored row deletes nothing.
      __deletionAdapterOfChallenge.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so it goes back to Room even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

      /**
       * Executes the caller's query unchanged and maps each row. When no row matches it returns an
       * empty list, never null, and the cursor is closed even if mapping throws.
       */
      @Override
      public List<Challenge> find(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<Challenge> _result = new ArrayList<Challenge>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Challenge _item = entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }


      /**
       * Maps only the first row and ignores the rest; returns null when the query yields nothing.
       */
      @Override
      public Challenge findOne(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Challenge _result;
          if (_cursor.moveToFirst()) {
            _result = entityFromCursor(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }


  /**
   * Maps the cursor's current row without moving the cursor. Each column is looked up by name, and
   * getColumnIndex returns -1 for one the query did not select, so partial projections still map.
   * Missing strings, dates, maps, groups and status become null, missing ints become 0, and
   * missing flags become false.
   */
  private Challenge entityFromCursor(final Cursor _cursor) {
    final Challenge _result;
    final int _cursorIndexOfChallengeId = _cursor.getColumnIndex("challengeId");
    final int _cursorIndexOfTitle = _cursor.getColumnIndex("title");
    final int _cursorIndexOfDescription = _cursor.getColumnIndex("description");
    final int _cursorIndexOfConditionsDescription = _cursor.getColumnIndex("conditionsDescription");
    final int _cursorIndexOfStartDate = _cursor.getColumnIndex("startDate");
    final int _cursorIndexOfEndDate = _cursor.getColumnIndex("endDate");
    final int _cursorIndexOfConditions = _cursor.getColumnIndex("conditions");
    final int _cursorIndexOfRankKey = _cursor.getColumnIndex("rankKey");
    final int _cursorIndexOfThemeCode = _cursor.getColumnIndex("themeCode");
    final int _cursorIndexOfIconCode = _cursor.getColumnIndex("iconCode");
    final int _cursorIndexOfType = _cursor.getColumnIndex("type");
    final int _cursorIndexOfIsRegistered = _cursor.getColumnIndex("isRegistered");
    final int _cursorIndexOfConditionsFilled = _cursor.getColumnIndex("conditionsFilled");
    final int _cursorIndexOfDriverConditions = _cursor.getColumnIndex("driverConditions");
    final int _cursorIndexOfGroups = _cursor.getColumnIndex("groups");
    final int _cursorIndexOfRules = _cursor.getColumnIndex("rules");
    final int _cursorIndexOfOptinText = _cursor.getColumnIndex("optinText");
    final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");

    final String _tmpChallengeId;
    if (_cursorIndexOfChallengeId == -1) {
      _tmpChallengeId = null;
    } else {
      _tmpChallengeId = _cursor.getString(_cursorIndexOfChallengeId);
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpDescription;
    if (_cursorIndexOfDescription == -1) {
      _tmpDescription = null;
    } else {
      _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
    }
    final String _tmpConditionsDescription;
    if (_cursorIndexOfConditionsDescription == -1) {
      _tmpConditionsDescription = null;
    } else {
      _tmpConditionsDescription = _cursor.getString(_cursorIndexOfConditionsDescription);
    }
    final Date _tmpStartDate;
    if (_cursorIndexOfStartDate == -1) {
      _tmpStartDate = null;
    } else {
      final Long _tmp;
      // isNull is checked before getLong so that a NULL timestamp reaches the converter as null,
      // not as a number.
      if ((_cursor.isNull(_cursorIndexOfStartDate))) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfStartDate);
      }
      _tmpStartDate = Converters.fromTimestamp(_tmp);
    }
    final Date _tmpEndDate;
    if (_cursorIndexOfEndDate == -1) {
      _tmpEndDate = null;
    } else {
      final Long _tmp_1;
      if ((_cursor.isNull(_cursorIndexOfEndDate))) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndDate);
      }
      _tmpEndDate = Converters.fromTimestamp(_tmp_1);
    }
    final Map<String, String> _tmpConditions;
    // A selected column always goes to the converter, even when its value is NULL, so how a NULL
    // conditions string decodes is left to stringToMap.
    if (_cursorIndexOfConditions == -1) {
      _tmpConditions = null;
    } else {
      final String _tmp_2;
      _tmp_2 = _cursor.getString(_cursorIndexOfConditions);
      _tmpConditions = Converters.stringToMap(_tmp_2);
    }
    final String _tmpRankKey;
    if (_cursorIndexOfRankKey == -1) {
      _tmpRankKey = null;
    } else {
      _tmpRankKey = _cursor.getString(_cursorIndexOfRankKey);
    }
    final int _tmpThemeCode;
    if (_cursorIndexOfThemeCode == -1) {
      _tmpThemeCode = 0;
    } else {
      _tmpThemeCode = (int)(_cursor.getInt(_cursorIndexOfThemeCode));
    }
    final int _tmpIconCode;
    if (_cursorIndexOfIconCode == -1) {
      _tmpIconCode = 0;
    } else {
      _tmpIconCode = (int)(_cursor.getInt(_cursorIndexOfIconCode));
    }
    final int _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = 0;
    } else {
      _tmpType = (int)(_cursor.getInt(_cursorIndexOfType));
    }
    final boolean _tmpIsRegistered;
    if (_cursorIndexOfIsRegistered == -1) {
      _tmpIsRegistered = false;
    } else {
      final int _tmp_3;
      _tmp_3 = _cursor.getInt(_cursorIndexOfIsRegistered);
      // Any nonzero integer counts as true, so a stored 2 reads back as true just as 1 does.
      _tmpIsRegistered = _tmp_3 != 0;
    }
    final boolean _tmpConditionsFilled;
    if (_cursorIndexOfConditionsFilled == -1) {
      _tmpConditionsFilled = false;
    } else {
      final int _tmp_4;
      _tmp_4 = _cursor.getInt(_cursorIndexOfConditionsFilled);
      _tmpConditionsFilled = _tmp_4 != 0;
    }
    final Map<String, String> _tmpDriverConditions;
    if (_cursorIndexOfDriverConditions == -1) {
      _tmpDriverConditions = null;
    } else {
      final String _tmp_5;
      _tmp_5 = _cursor.getString(_cursorIndexOfDriverConditions);
      _tmpDriverConditions = Converters.stringToMap(_tmp_5);
    }
    final List<Group> _tmpGroups;
    if (_cursorIndexOfGroups == -1) {
      _tmpGroups = null;
    } else {
      final String _tmp_6;
      _tmp_6 = _cursor.getString(_cursorIndexOfGroups);
      // The group list is rebuilt from the single stored string by the converter that wrote it on
      // insert.
      _tmpGroups = Converters.stringToGroup(_tmp_6);
    }
    final String _tmpRules;
    if (_cursorIndexOfRules == -1) {
      _tmpRules = null;
    } else {
      _tmpRules = _cursor.getString(_cursorIndexOfRules);
    }
    final String _tmpOptinText;
    if (_cursorIndexOfOptinText == -1) {
      _tmpOptinText = null;
    } else {
      _tmpOptinText = _cursor.getString(_cursorIndexOfOptinText);
    }
    final ChallengeStatus _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      final String _tmp_7;
      _tmp_7 = _cursor.getString(_cursorIndexOfStatus);
      _tmpStatus = Converters.stringToChallengeStatus(_tmp_7);
    }
    // Arguments must follow the Challenge constructor's order; fields whose column was not
    // selected carry the defaults chosen above.
    _result = new Challenge(_tmpChallengeId,_tmpTitle,_tmpDescription,_tmpConditionsDescription,_tmpStartDate,_tmpEndDate,_tmpConditions,_tmpRankKey,_tmpThemeCode,_tmpIconCode,_tmpType,_tmpIsRegistered,_tmpConditionsFilled,_tmpDriverConditions,_tmpGroups,_tmpRules,_tmpOptinText,_tmpStatus);
    return _result;
  }
}
