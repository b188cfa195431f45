/*
 * Persists per-speed-limit trip statistics through one RoomDatabase. Writes each run in a
 * transaction of their own, clearTable reuses one compiled DELETE, and reads map the rows of a
 * caller-supplied query through the private converter. Deletes match on uniqueId, which inserts
 * send as NULL when it is 0.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the SpeedLimitContext table: a trip's speeding per speed limit.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedLimitContextDao_Impl extends SpeedLimitContextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpeedLimitContext> __insertionAdapterOfSpeedLimitContext;

  private final EntityDeletionOrUpdateAdapter<SpeedLimitContext> __deletionAdapterOfSpeedLimitContext;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SpeedLimitContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpeedLimitContext = new EntityInsertionAdapter<SpeedLimitContext>(__db) {
      @Override
      public String createQuery() {
        // There are eight placeholders in column order. nullif(?, 0) at the end maps a uniqueId of
        // 0 to NULL, so a context not yet stored is not filed under 0, and OR REPLACE overwrites
        // the row that a non-zero uniqueId conflicts with.
        return "INSERT OR REPLACE INTO `SpeedLimitContext` (`itinId`,`speedLimit`,`distance`,`duration`,`speedingDistance`,`speedingDuration`,`score`,`uniqueId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedLimitContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        // speedLimit and the four distance and duration counts are ints bound as longs, and only
        // score is a double; the converter reads the ints back with getInt.
        stmt.bindLong(2, value.getSpeedLimit());
        stmt.bindLong(3, value.getDistance());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getSpeedingDistance());
        stmt.bindLong(6, value.getSpeedingDuration());
        stmt.bindDouble(7, value.getScore());
        stmt.bindLong(8, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfSpeedLimitContext = new EntityDeletionOrUpdateAdapter<SpeedLimitContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SpeedLimitContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedLimitContext value) {
        // Only uniqueId is bound, so the entity passed must carry the key of the stored row; an
        // entity inserted with 0 still holds 0, since nothing here copies the assigned key back.
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM speedlimitcontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SpeedLimitContext entity) {
    __db.assertNotSuspendingTransaction();
    // A throw skips setTransactionSuccessful, so endTransaction rolls the insert back; under an
    // outer transaction the outer one fails as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedLimitContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends SpeedLimitContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: every element is written or, if any fails, none is.
      __insertionAdapterOfSpeedLimitContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SpeedLimitContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The removed-row count is dropped, so an entity with no matching row is a silent no-op.
      __deletionAdapterOfSpeedLimitContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SpeedLimitContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes each element by its uniqueId inside one transaction; an empty list removes
      // nothing.
      __deletionAdapterOfSpeedLimitContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally after endTransaction, so it is
    // handed back whatever happens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // Empties the whole table, for every trip at once.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<SpeedLimitContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given, without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Rows keep the query's order; zero rows give an empty list.
      final List<SpeedLimitContext> _result = new ArrayList<SpeedLimitContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SpeedLimitContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Returns the first row only, or null when the query has none.
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Reads the current row by column name, so the caller's query may choose columns in any order or
  // leave some out.
  private SpeedLimitContext __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySpeedLimitContext(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfSpeedLimit = cursor.getColumnIndex("speedLimit");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfSpeedingDistance = cursor.getColumnIndex("speedingDistance");
    final int _cursorIndexOfSpeedingDuration = cursor.getColumnIndex("speedingDuration");
    final int _cursorIndexOfScore = cursor.getColumnIndex("score");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final int _tmpSpeedLimit;
    _tmpSpeedLimit = _cursorIndexOfSpeedLimit == -1 ? 0 : cursor.getInt(_cursorIndexOfSpeedLimit);
    final int _tmpDistance;
    _tmpDistance = _cursorIndexOfDistance == -1 ? 0 : cursor.getInt(_cursorIndexOfDistance);
    final int _tmpDuration;
    _tmpDuration = _cursorIndexOfDuration == -1 ? 0 : cursor.getInt(_cursorIndexOfDuration);
    final int _tmpSpeedingDistance;
    _tmpSpeedingDistance = _cursorIndexOfSpeedingDistance == -1 ? 0 : cursor.getInt(_cursorIndexOfSpeedingDistance);
    final int _tmpSpeedingDuration;
    _tmpSpeedingDuration = _cursorIndexOfSpeedingDuration == -1 ? 0 : cursor.getInt(_cursorIndexOfSpeedingDuration);
    final double _tmpScore;
    _tmpScore = _cursorIndexOfScore == -1 ? 0 : cursor.getDouble(_cursorIndexOfScore);
    // uniqueId is set after construction because the constructor has no parameter for it, and only
    // when the query selected it.
    final SpeedLimitContext _entity = new SpeedLimitContext(_tmpItinId,_tmpSpeedLimit,_tmpDistance,_tmpDuration,_tmpSpeedingDistance,_tmpSpeedingDuration,_tmpScore);
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.getLong(_cursorIndexOfUniqueId));
    }
    return _entity;
  }
}
