/*
 * Stores and reads trip safety events through one RoomDatabase. Inserts and deletes each run
 * inside their own transaction, and clearTable empties the table with a reused compiled statement.
 * find and findOne turn the rows of a caller-supplied query into SafetyEvent objects via the
 * private converter. Each method begins with the check against being called under a suspending
 * transaction.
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

import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the SafetyEvent table: the events of a trip, keyed by a generated uniqueId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SafetyEventDao_Impl extends SafetyEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SafetyEvent> __insertionAdapterOfSafetyEvent;

  // Deletes key on uniqueId only, so an entity still holding the 0 it had before insert matches no
  // stored row; nothing in this class writes the assigned key back.
  private final EntityDeletionOrUpdateAdapter<SafetyEvent> __deletionAdapterOfSafetyEvent;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SafetyEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSafetyEvent = new EntityInsertionAdapter<SafetyEvent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a non-zero uniqueId overwrite the row it conflicts with, while nullif(?,
        // 0) turns 0 into NULL so a new event is not stored under key 0. For instance, binding an
        // event with uniqueId 0 sends NULL at placeholder 12.
        return "INSERT OR REPLACE INTO `SafetyEvent` (`itinId`,`velocity`,`value`,`type`,`time`,`longitude`,`level`,`latitude`,`heading`,`elevation`,`distance`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyEvent value) {
        // Only itinId may be null and goes in as SQL NULL; velocity through distance are primitive
        // numbers.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindDouble(2, value.getVelocity());
        stmt.bindDouble(3, value.getValue());
        // type and level are ints widened to long for binding; the converter reads them back with
        // getInt.
        stmt.bindLong(4, value.getType());
        stmt.bindDouble(5, value.getTime());
        stmt.bindDouble(6, value.getLongitude());
        stmt.bindLong(7, value.getLevel());
        stmt.bindDouble(8, value.getLatitude());
        stmt.bindDouble(9, value.getHeading());
        stmt.bindDouble(10, value.getElevation());
        stmt.bindDouble(11, value.getDistance());
        stmt.bindLong(12, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfSafetyEvent = new EntityDeletionOrUpdateAdapter<SafetyEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SafetyEvent` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyEvent value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    // Shared statement for clearTable; while another call holds it, acquire returns a fresh
    // compiled copy instead.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM safetyevent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SafetyEvent entity) {
    __db.assertNotSuspendingTransaction();
    // From here to endTransaction the insert is atomic. A thrown exception skips
    // setTransactionSuccessful and the row is rolled back; if an outer transaction is open, it is
    // marked to roll back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyEvent.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends SafetyEvent> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each event in the list is inserted in order inside this one transaction; any failure
      // discards all of them, and an empty list inserts nothing.
      __insertionAdapterOfSafetyEvent.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SafetyEvent entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the rows whose uniqueId equals the entity's; the affected-row count is dropped, so
      // a miss is silent.
      __deletionAdapterOfSafetyEvent.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SafetyEvent> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyEvent.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // Deletes every SafetyEvent row regardless of itinId, not just the rows of one trip.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and in finally, so the statement returns to the shared slot
      // even on an exception.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<SafetyEvent> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The raw query is run unchanged; its WHERE, ORDER BY and column list all come from the
    // caller, and the list keeps the returned order.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // An empty result gives an empty list, never null; the cursor is closed in finally either
      // way.
      final List<SafetyEvent> _result = new ArrayList<SafetyEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyEvent(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SafetyEvent findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Maps only the first row, so the caller's ORDER BY decides which event comes back; with no
      // rows it returns null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyEvent(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Builds one SafetyEvent from the row the cursor is on, using column names, so a query may
  // select columns in any order or omit some.
  private SafetyEvent __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyEvent(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfVelocity = cursor.getColumnIndex("velocity");
    final int _cursorIndexOfValue = cursor.getColumnIndex("value");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfLevel = cursor.getColumnIndex("level");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfHeading = cursor.getColumnIndex("heading");
    final int _cursorIndexOfElevation = cursor.getColumnIndex("elevation");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final double _tmpVelocity;
    _tmpVelocity = _cursorIndexOfVelocity == -1 ? 0 : cursor.getDouble(_cursorIndexOfVelocity);
    final double _tmpValue;
    _tmpValue = _cursorIndexOfValue == -1 ? 0 : cursor.getDouble(_cursorIndexOfValue);
    final int _tmpType;
    _tmpType = _cursorIndexOfType == -1 ? 0 : cursor.getInt(_cursorIndexOfType);
    final double _tmpTime;
    _tmpTime = _cursorIndexOfTime == -1 ? 0 : cursor.getDouble(_cursorIndexOfTime);
    final double _tmpLongitude;
    _tmpLongitude = _cursorIndexOfLongitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLongitude);
    final int _tmpLevel;
    _tmpLevel = _cursorIndexOfLevel == -1 ? 0 : cursor.getInt(_cursorIndexOfLevel);
    final double _tmpLatitude;
    _tmpLatitude = _cursorIndexOfLatitude == -1 ? 0 : cursor.getDouble(_cursorIndexOfLatitude);
    final double _tmpHeading;
    _tmpHeading = _cursorIndexOfHeading == -1 ? 0 : cursor.getDouble(_cursorIndexOfHeading);
    final double _tmpElevation;
    _tmpElevation = _cursorIndexOfElevation == -1 ? 0 : cursor.getDouble(_cursorIndexOfElevation);
    final double _tmpDistance;
    _tmpDistance = _cursorIndexOfDistance == -1 ? 0 : cursor.getDouble(_cursorIndexOfDistance);
    // Arguments are passed in the constructor's order, not the cursor's; uniqueId is applied
    // afterwards and only if selected.
    final SafetyEvent _entity = new SafetyEvent(_tmpItinId,_tmpVelocity,_tmpValue,_tmpType,_tmpTime,_tmpLongitude,_tmpLevel,_tmpLatitude,_tmpHeading,_tmpElevation,_tmpDistance);
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.getLong(_cursorIndexOfUniqueId));
    }
    return _entity;
  }
}
