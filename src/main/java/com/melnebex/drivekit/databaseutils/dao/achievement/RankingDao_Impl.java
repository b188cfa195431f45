/*
 * Stores and loads Ranking rows through Room. Every insert, delete and clear runs inside its own
 * database transaction. Reads turn cursor rows back into Ranking objects and tolerate queries that
 * select only some columns. Ranking type and ranked drivers are kept as strings through
 * Converters. A row is identified for deletion by ranking type, period and group name together.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Ranking;
import com.melnebex.drivekit.databaseutils.entity.RankingType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RankingDao_Impl extends RankingDao {
  private final RoomDatabase __db;

  /**
   * Binds seven columns, in the order of the INSERT column list. REPLACE overwrites a row that
   * conflicts with the new one instead of failing.
   */
  private final EntityInsertionAdapter<Ranking> __insertionAdapterOfRanking;

  /**
   * Deletes match on rankingType, rankingPeriod and groupName together. Two rankings that differ
   * only in group are deleted separately.
   */
  private final EntityDeletionOrUpdateAdapter<Ranking> __deletionAdapterOfRanking;

  /**
   * One compiled DELETE statement, acquired and released by each clearTable call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public RankingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRanking = new EntityInsertionAdapter<Ranking>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Ranking` (`rankingType`,`rankingPeriod`,`groupName`,`userPosition`,`driversRanked`,`nbDriverRanked`,`userPreviousPosition`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ranking value) {
        final String _tmp;
        // The type is stored as its converter string, and a null result is bound as SQL NULL.
        _tmp = Converters.rankingTypeToString(value.getRankingType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getRankingPeriod() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRankingPeriod());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        // userPosition and nbDriverRanked are bound with bindLong without any null check, so these
        // columns are written as numbers.
        stmt.bindLong(4, value.getUserPosition());
        final String _tmp_1;
        _tmp_1 = Converters.driverRankedToString(value.getDriversRanked());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindLong(6, value.getNbDriverRanked());
        // A missing previous position is written as NULL, not 0, so later reads can tell the two
        // apart.
        if (value.getUserPreviousPosition() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUserPreviousPosition());
        }
      }
    };
    this.__deletionAdapterOfRanking = new EntityDeletionOrUpdateAdapter<Ranking>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Ranking` WHERE `rankingType` = ? AND `rankingPeriod` = ? AND `groupName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ranking value) {
        final String _tmp;
        // Uses the same conversion as the insert binding, so the key text matches what was stored.
        _tmp = Converters.rankingTypeToString(value.getRankingType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getRankingPeriod() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRankingPeriod());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ranking";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Ranking entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A thrown insert skips setTransactionSuccessful, and endTransaction in finally then rolls
      // the write back.
      __insertionAdapterOfRanking.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Ranking> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so one failing row undoes the whole list.
      __insertionAdapterOfRanking.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Ranking entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRanking.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Ranking> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the keyed delete once per element within this single transaction.
      __deletionAdapterOfRanking.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally, after endTransaction, so it is handed back even if the
    // delete throws.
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

  @Override
  public List<Ranking> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is used without copying and is closed in finally, whether or not mapping throws.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Sized to the row count. No rows gives an empty list rather than null.
      final List<Ranking> _result = new ArrayList<Ranking>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ranking _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Ranking findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Ranking _result;
      // Only the first row is mapped. An empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Columns the query did not select have index -1. Such a column becomes null for object fields
   * and 0 for the int fields.
   */
  private Ranking __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRanking(
      Cursor cursor) {
    final int _cursorIndexOfRankingType = cursor.getColumnIndex("rankingType");
    final int _cursorIndexOfRankingPeriod = cursor.getColumnIndex("rankingPeriod");
    final int _cursorIndexOfGroupName = cursor.getColumnIndex("groupName");
    final int _cursorIndexOfUserPosition = cursor.getColumnIndex("userPosition");
    final int _cursorIndexOfDriversRanked = cursor.getColumnIndex("driversRanked");
    final int _cursorIndexOfNbDriverRanked = cursor.getColumnIndex("nbDriverRanked");
    final int _cursorIndexOfUserPreviousPosition = cursor.getColumnIndex("userPreviousPosition");
    final RankingType _tmpRankingType;
    if (_cursorIndexOfRankingType == -1) {
      _tmpRankingType = null;
    } else {
      _tmpRankingType = Converters.stringToRankingType(cursor.getString(_cursorIndexOfRankingType));
    }
    final String _tmpRankingPeriod;
    if (_cursorIndexOfRankingPeriod == -1) {
      _tmpRankingPeriod = null;
    } else {
      _tmpRankingPeriod = cursor.getString(_cursorIndexOfRankingPeriod);
    }
    final String _tmpGroupName;
    if (_cursorIndexOfGroupName == -1) {
      _tmpGroupName = null;
    } else {
      _tmpGroupName = cursor.getString(_cursorIndexOfGroupName);
    }
    final int _tmpUserPosition;
    // For example, a query selecting only rankingType and groupName yields userPosition 0 and
    // nbDriverRanked 0, with period, drivers and previous position null.
    if (_cursorIndexOfUserPosition == -1) {
      _tmpUserPosition = 0;
    } else {
      _tmpUserPosition = cursor.getInt(_cursorIndexOfUserPosition);
    }
    final List _tmpDriversRanked;
    if (_cursorIndexOfDriversRanked == -1) {
      _tmpDriversRanked = null;
    } else {
      _tmpDriversRanked = Converters.stringToDriverRanked(cursor.getString(_cursorIndexOfDriversRanked));
    }
    final int _tmpNbDriverRanked;
    if (_cursorIndexOfNbDriverRanked == -1) {
      _tmpNbDriverRanked = 0;
    } else {
      _tmpNbDriverRanked = cursor.getInt(_cursorIndexOfNbDriverRanked);
    }
    final Integer _tmpUserPreviousPosition;
    if (_cursorIndexOfUserPreviousPosition == -1) {
      _tmpUserPreviousPosition = null;
    } else {
      // Cursor.getInt returns 0 for a NULL value. isNull is checked first so that no previous
      // position stays distinct from position 0.
      if (cursor.isNull(_cursorIndexOfUserPreviousPosition)) {
        _tmpUserPreviousPosition = null;
      } else {
        _tmpUserPreviousPosition = cursor.getInt(_cursorIndexOfUserPreviousPosition);
      }
    }
    final Ranking _entityInstance;
    // Arguments follow the Ranking constructor order, which is the same order as the insert column
    // list.
    _entityInstance = new Ranking(_tmpRankingType,_tmpRankingPeriod,_tmpGroupName,_tmpUserPosition,_tmpDriversRanked,_tmpNbDriverRanked,_tmpUserPreviousPosition);
    return _entityInstance;
  }
}
