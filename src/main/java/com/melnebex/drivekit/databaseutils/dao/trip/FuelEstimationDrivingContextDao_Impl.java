/*
 * Runs the fuel-estimation DAO against one RoomDatabase. The constructor prepares an insert, a
 * delete by uniqueId and a clear-table statement. Each write method wraps its statement in its own
 * transaction, so a failure undoes the whole call. Reads run a caller-built query and map each
 * cursor row through the private converter, which finds columns by name. Every public method first
 * checks that it is not running under a suspending transaction.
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

import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the FuelEstimationDrivingContext table: a trip's fuel estimation per road context.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FuelEstimationDrivingContextDao_Impl extends FuelEstimationDrivingContextDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FuelEstimationDrivingContext> __insertionAdapterOfFuelEstimationDrivingContext;

  // Matches rows on uniqueId alone; every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext> __deletionAdapterOfFuelEstimationDrivingContext;

  // Reuses one compiled DELETE across calls: acquire lends it out (or a fresh one while it is in
  // use) and release hands it back, so every acquire needs a release.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public FuelEstimationDrivingContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuelEstimationDrivingContext = new EntityInsertionAdapter<FuelEstimationDrivingContext>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL when uniqueId is 0, so an entity never stored is not filed
        // under key 0. Any other uniqueId is written as is and, through OR REPLACE, overwrites a
        // row it conflicts with. Example: uniqueId 0 goes in as NULL, and 42 goes in as 42.
        return "INSERT OR REPLACE INTO `FuelEstimationDrivingContext` (`itinId`,`contextId`,`distance`,`duration`,`co2Mass`,`co2Emission`,`fuelVolume`,`fuelConsumption`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
        // itinId is the only field checked for null; the rest are primitives bound directly.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        // Indexes follow the column list in createQuery, from contextId at 2 through uniqueId at
        // 9; a new column must go into both at the same position.
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getCo2Mass());
        stmt.bindDouble(6, value.getCo2Emission());
        stmt.bindDouble(7, value.getFuelVolume());
        stmt.bindDouble(8, value.getFuelConsumption());
        stmt.bindLong(9, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfFuelEstimationDrivingContext = new EntityDeletionOrUpdateAdapter<FuelEstimationDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FuelEstimationDrivingContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEstimationDrivingContext value) {
        // Nothing here copies an assigned key back after insert, so an entity inserted with
        // uniqueId 0 still holds 0; to delete it, use a copy read through find or findOne.
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fuelestimationdrivingcontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FuelEstimationDrivingContext entity) {
    // Fails fast if this blocking call is made from a coroutine context that inherited a
    // suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back;
    // inside an outer transaction, that failure rolls the outer one back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuelEstimationDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends FuelEstimationDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so a failure on any element keeps none of them; an
      // empty list runs no statement.
      __insertionAdapterOfFuelEstimationDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FuelEstimationDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded, so deleting a row that is not there changes
      // nothing and raises nothing.
      __deletionAdapterOfFuelEstimationDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends FuelEstimationDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFuelEstimationDrivingContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and released in finally after it ends, so the shared statement
    // goes back even if the delete throws.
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
  public List<FuelEstimationDrivingContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // false uses the cursor as the query returns it instead of copying it first; null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<FuelEstimationDrivingContext> _result = new ArrayList<FuelEstimationDrivingContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityFuelEstimationDrivingContext(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public FuelEstimationDrivingContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only the first row is mapped and later rows are ignored; no rows gives null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityFuelEstimationDrivingContext(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Maps the row the cursor is on; callers move the cursor. Columns are found by name because the
  // caller's query decides which exist and in what order.
  private FuelEstimationDrivingContext __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityFuelEstimationDrivingContext(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfCo2Mass = cursor.getColumnIndex("co2Mass");
    final int _cursorIndexOfCo2Emission = cursor.getColumnIndex("co2Emission");
    final int _cursorIndexOfFuelVolume = cursor.getColumnIndex("fuelVolume");
    final int _cursorIndexOfFuelConsumption = cursor.getColumnIndex("fuelConsumption");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final int _tmpContextId;
    _tmpContextId = _cursorIndexOfContextId == -1 ? 0 : cursor.getInt(_cursorIndexOfContextId);
    final double _tmpDistance;
    _tmpDistance = _cursorIndexOfDistance == -1 ? 0 : cursor.getDouble(_cursorIndexOfDistance);
    final double _tmpDuration;
    _tmpDuration = _cursorIndexOfDuration == -1 ? 0 : cursor.getDouble(_cursorIndexOfDuration);
    final double _tmpCo2Mass;
    _tmpCo2Mass = _cursorIndexOfCo2Mass == -1 ? 0 : cursor.getDouble(_cursorIndexOfCo2Mass);
    final double _tmpCo2Emission;
    _tmpCo2Emission = _cursorIndexOfCo2Emission == -1 ? 0 : cursor.getDouble(_cursorIndexOfCo2Emission);
    final double _tmpFuelVolume;
    _tmpFuelVolume = _cursorIndexOfFuelVolume == -1 ? 0 : cursor.getDouble(_cursorIndexOfFuelVolume);
    final double _tmpFuelConsumption;
    _tmpFuelConsumption = _cursorIndexOfFuelConsumption == -1 ? 0 : cursor.getDouble(_cursorIndexOfFuelConsumption);
    // uniqueId is not a constructor argument, so it is set afterwards, and only when the query
    // selected it.
    final FuelEstimationDrivingContext _entity = new FuelEstimationDrivingContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpCo2Mass,_tmpCo2Emission,_tmpFuelVolume,_tmpFuelConsumption);
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.getLong(_cursorIndexOfUniqueId));
    }
    return _entity;
  }
}
