/*
 * Implements ChallengeDetailDao on a RoomDatabase. The constructor prepares one insert adapter,
 * one delete adapter and one shared clear statement. Each write method wraps its adapter or
 * statement in a begin, setTransactionSuccessful, end sequence, so the write commits only if
 * nothing throws. Reads run the caller's raw SupportSQLiteQuery. The private converter turns each
 * cursor row into a ChallengeDetail, rebuilding the nested fields with the Converters string
 * functions that mirror the ones used when binding.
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
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the ChallengeDetail table, keyed by challengeId; statistics and rankings are stored as JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChallengeDetailDao_Impl extends ChallengeDetailDao {
  // This database backs every adapter and statement below, and it also opens and closes each
  // transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChallengeDetail> __insertionAdapterOfChallengeDetail;

  private final EntityDeletionOrUpdateAdapter<ChallengeDetail> __deletionAdapterOfChallengeDetail;

  // The clear statement is compiled once and reused across clearTable calls through acquire and
  // release.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ChallengeDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChallengeDetail = new EntityInsertionAdapter<ChallengeDetail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing challengeId overwrite that row instead of
        // failing. The seven placeholders follow the column list, so bind index 1 is challengeId
        // and index 7 is itinIds.
        return "INSERT OR REPLACE INTO `ChallengeDetail` (`challengeId`,`driverStats`,`challengeStats`,`driversRanked`,`userIndex`,`nbDriverRanked`,`itinIds`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChallengeDetail value) {
        // A null id is bound as SQL NULL instead of being passed to bindString.
        if (value.getChallengeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChallengeId());
        }
        // Each nested value is turned into text first; if the converter returns null, the column
        // is stored as NULL.
        final String _tmp_1 = Converters.challengeDriverStatsToString(value.getDriverStats());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = Converters.challengeStatsToString(value.getChallengeStats());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = Converters.challengeDriverRankedToString(value.getDriversRanked());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        // The two counts are primitive ints, so they are always bound and never NULL.
        stmt.bindLong(5, value.getUserIndex());
        stmt.bindLong(6, value.getNbDriverRanked());
        final String _tmp_6 = Converters.stringListToString(value.getItinIds());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfChallengeDetail = new EntityDeletionOrUpdateAdapter<ChallengeDetail>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on challengeId alone. Since NULL = NULL is not true in SQL, an entity with
        // a null id deletes nothing.
        return "DELETE FROM `ChallengeDetail` WHERE `challengeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChallengeDetail value) {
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
        // The unquoted lower-case name still targets the ChallengeDetail table because SQLite
        // table names are case-insensitive.
        final String _query = "DELETE FROM challengedetail";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChallengeDetail entity) {
    // Room's guard against calling this blocking method while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The commit happens only when setTransactionSuccessful is reached. An exception skips that
      // call, so endTransaction rolls the insert back.
      __insertionAdapterOfChallengeDetail.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends ChallengeDetail> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any element fails, none of the elements are
      // kept.
      __insertionAdapterOfChallengeDetail.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChallengeDetail entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for one entity; a row that is already gone matches nothing and
      // raises no error.
      __deletionAdapterOfChallengeDetail.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends ChallengeDetail> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple deletes each entity in turn, all inside this same transaction.
      __deletionAdapterOfChallengeDetail.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so the shared statement is handed back even when the delete throws.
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
  public List<ChallengeDetail> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller-built query exactly as given, with no cancellation signal passed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized to the row count; an empty result yields an empty list, never null.
      final List<ChallengeDetail> _result = new ArrayList<ChallengeDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public ChallengeDetail findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is read. Extra matches are ignored, and no match returns null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Builds one entity from the cursor's current row, so the caller must already have moved the
  // cursor onto a row.
  private ChallengeDetail __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfChallengeId = cursor.getColumnIndex("challengeId");
    final int _cursorIndexOfDriverStats = cursor.getColumnIndex("driverStats");
    final int _cursorIndexOfChallengeStats = cursor.getColumnIndex("challengeStats");
    final int _cursorIndexOfDriversRanked = cursor.getColumnIndex("driversRanked");
    final int _cursorIndexOfUserIndex = cursor.getColumnIndex("userIndex");
    final int _cursorIndexOfNbDriverRanked = cursor.getColumnIndex("nbDriverRanked");
    final int _cursorIndexOfItinIds = cursor.getColumnIndex("itinIds");
    final String _tmpChallengeId;
    _tmpChallengeId = _cursorIndexOfChallengeId == -1 ? null : cursor.getString(_cursorIndexOfChallengeId);
    final ChallengeDriverStats _tmpDriverStats;
    _tmpDriverStats = _cursorIndexOfDriverStats == -1 ? null : Converters.stringToChallengeDriverStats(cursor.getString(_cursorIndexOfDriverStats));
    final ChallengeStats _tmpChallengeStats;
    _tmpChallengeStats = _cursorIndexOfChallengeStats == -1 ? null : Converters.stringToChallengeStats(cursor.getString(_cursorIndexOfChallengeStats));
    final List<ChallengeDriverRanked> _tmpDriversRanked;
    _tmpDriversRanked = _cursorIndexOfDriversRanked == -1 ? null : Converters.stringToChallengeDriverRanked(cursor.getString(_cursorIndexOfDriversRanked));
    final int _tmpUserIndex;
    // An absent int column defaults to 0 rather than null, because these locals are primitive
    // ints.
    _tmpUserIndex = _cursorIndexOfUserIndex == -1 ? 0 : cursor.getInt(_cursorIndexOfUserIndex);
    final int _tmpNbDriverRanked;
    _tmpNbDriverRanked = _cursorIndexOfNbDriverRanked == -1 ? 0 : cursor.getInt(_cursorIndexOfNbDriverRanked);
    final List<String> _tmpItinIds;
    _tmpItinIds = _cursorIndexOfItinIds == -1 ? null : Converters.stringToStringList(cursor.getString(_cursorIndexOfItinIds));
    // The fields are passed by position, so their order here must match ChallengeDetail's
    // constructor.
    final ChallengeDetail _entity = new ChallengeDetail(_tmpChallengeId,_tmpDriverStats,_tmpChallengeStats,_tmpDriversRanked,_tmpUserIndex,_tmpNbDriverRanked,_tmpItinIds);
    return _entity;
  }
}
