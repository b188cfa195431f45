/*
 * Stores, deletes and reads VehicleOdometer rows in SQLite through Room. Each write method opens a
 * transaction on the shared RoomDatabase, hands the entity to a prepared adapter or statement, and
 * commits only if that step returns without throwing. Inserts bind the entity's fields by position
 * into an INSERT OR REPLACE, deletes match rows by vehicleId, and clearTable empties the whole
 * table. Reads run a caller-supplied query and turn each cursor row into a VehicleOdometer with
 * one private converter. Any column the query does not return is left at the entity's default
 * value.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class VehicleOdometerDao_Impl extends VehicleOdometerDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binder, so a row that conflicts on a unique or
   * primary key is overwritten instead of failing the insert.
   */
  private final EntityInsertionAdapter<VehicleOdometer> __insertionAdapterOfVehicleOdometer;

  /**
   * Holds the delete statement, which is bound with vehicleId only.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleOdometer> __deletionAdapterOfVehicleOdometer;

  /**
   * Statement object for clearTable that is reused across calls; it must be released after each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public VehicleOdometerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleOdometer = new EntityInsertionAdapter<VehicleOdometer>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleOdometer` (`vehicleId`,`analyzedDistance`,`distance`,`estimatedYearDistance`,`estimatedYearNbTrip`,`offsetDistance`,`realDistance`,`yearAnalyzedDistance`,`updateDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometer value) {
        // A null vehicleId has to be bound as SQL NULL, because bindString does not take null.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // Bind positions 2 to 8 follow the column order in the INSERT text, so reordering either
        // one swaps the stored values.
        stmt.bindDouble(2, value.getAnalyzedDistance());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getEstimatedYearDistance());
        stmt.bindLong(5, value.getEstimatedYearNbTrip());
        stmt.bindDouble(6, value.getOffsetDistance());
        stmt.bindDouble(7, value.getRealDistance());
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
        final Long _tmp;
        // The Date is stored as a Long from Converters; when that conversion returns null, the
        // column is set to NULL rather than a number.
        _tmp = Converters.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.__deletionAdapterOfVehicleOdometer = new EntityDeletionOrUpdateAdapter<VehicleOdometer>(__db) {
      @Override
      public String createQuery() {
        // Only vehicleId is matched, so every row with that vehicleId is removed, whatever its
        // other fields hold.
        return "DELETE FROM `VehicleOdometer` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometer value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this lower-case name refers to the
        // same table as `VehicleOdometer` above.
        final String _query = "DELETE FROM vehicleOdometer";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VehicleOdometer entity) {
    // Guards against running this blocking call inside a suspending Room transaction. Every DAO
    // method here does this before touching the database.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleOdometer.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends VehicleOdometer> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure on any element rolls back the
      // elements already written; an empty list commits nothing.
      __insertionAdapterOfVehicleOdometer.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VehicleOdometer entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When no row has this vehicleId, nothing is deleted and no error is raised, because the
      // affected-row count is discarded.
      __deletionAdapterOfVehicleOdometer.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends VehicleOdometer> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the bound delete once for each element, all inside the single transaction opened
      // above.
      __deletionAdapterOfVehicleOdometer.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block,
    // so it goes back for reuse even when the delete throws.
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
  public List<VehicleOdometer> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read in place (no copy) and without a cancellation signal; it is closed in the
    // finally block whether or not mapping succeeds.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count up front, so it does not grow while the rows are
      // added.
      final List<VehicleOdometer> _result = new ArrayList<VehicleOdometer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleOdometer _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public VehicleOdometer findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final VehicleOdometer _result;
      // Only the first row is mapped and any further rows are ignored; an empty result returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometer(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Builds one entity from the cursor's current row. Columns are found by name, so a query that
   * selects only some of them, such as "SELECT vehicleId, distance", fills those two fields and
   * leaves the rest at their defaults.
   */
  private VehicleOdometer __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometer(
      Cursor cursor) {
    final int _columnIndexOfVehicleId = cursor.getColumnIndex("vehicleId");
    final int _columnIndexOfAnalyzedDistance = cursor.getColumnIndex("analyzedDistance");
    final int _columnIndexOfDistance = cursor.getColumnIndex("distance");
    final int _columnIndexOfEstimatedYearDistance = cursor.getColumnIndex("estimatedYearDistance");
    final int _columnIndexOfEstimatedYearNbTrip = cursor.getColumnIndex("estimatedYearNbTrip");
    final int _columnIndexOfOffsetDistance = cursor.getColumnIndex("offsetDistance");
    final int _columnIndexOfRealDistance = cursor.getColumnIndex("realDistance");
    final int _columnIndexOfYearAnalyzedDistance = cursor.getColumnIndex("yearAnalyzedDistance");
    final int _columnIndexOfUpdateDate = cursor.getColumnIndex("updateDate");
    final VehicleOdometer _entity = new VehicleOdometer();
    String _tmpVehicleId;
    // getColumnIndex returns -1 when the query did not select the column; the setter is then
    // skipped.
    if (_columnIndexOfVehicleId != -1) {
      _tmpVehicleId = cursor.getString(_columnIndexOfVehicleId);
      _entity.setVehicleId(_tmpVehicleId);
    }
    double _tmpAnalyzedDistance;
    if (_columnIndexOfAnalyzedDistance != -1) {
      _tmpAnalyzedDistance = cursor.getDouble(_columnIndexOfAnalyzedDistance);
      _entity.setAnalyzedDistance(_tmpAnalyzedDistance);
    }
    double _tmpDistance;
    if (_columnIndexOfDistance != -1) {
      _tmpDistance = cursor.getDouble(_columnIndexOfDistance);
      _entity.setDistance(_tmpDistance);
    }
    double _tmpEstimatedYearDistance;
    if (_columnIndexOfEstimatedYearDistance != -1) {
      _tmpEstimatedYearDistance = cursor.getDouble(_columnIndexOfEstimatedYearDistance);
      _entity.setEstimatedYearDistance(_tmpEstimatedYearDistance);
    }
    int _tmpEstimatedYearNbTrip;
    if (_columnIndexOfEstimatedYearNbTrip != -1) {
      _tmpEstimatedYearNbTrip = cursor.getInt(_columnIndexOfEstimatedYearNbTrip);
      _entity.setEstimatedYearNbTrip(_tmpEstimatedYearNbTrip);
    }
    double _tmpOffsetDistance;
    if (_columnIndexOfOffsetDistance != -1) {
      _tmpOffsetDistance = cursor.getDouble(_columnIndexOfOffsetDistance);
      _entity.setOffsetDistance(_tmpOffsetDistance);
    }
    double _tmpRealDistance;
    if (_columnIndexOfRealDistance != -1) {
      _tmpRealDistance = cursor.getDouble(_columnIndexOfRealDistance);
      _entity.setRealDistance(_tmpRealDistance);
    }
    double _tmpYearAnalyzedDistance;
    if (_columnIndexOfYearAnalyzedDistance != -1) {
      _tmpYearAnalyzedDistance = cursor.getDouble(_columnIndexOfYearAnalyzedDistance);
      _entity.setYearAnalyzedDistance(_tmpYearAnalyzedDistance);
    }
    Date _tmpUpdateDate;
    if (_columnIndexOfUpdateDate != -1) {
      final Long _tmp;
      // NULL is checked before getLong, so Converters.fromTimestamp receives null for a missing
      // date instead of a number.
      if (cursor.isNull(_columnIndexOfUpdateDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_columnIndexOfUpdateDate);
      }
      _tmpUpdateDate = Converters.fromTimestamp(_tmp);
      _entity.setUpdateDate(_tmpUpdateDate);
    }
    return _entity;
  }
}
