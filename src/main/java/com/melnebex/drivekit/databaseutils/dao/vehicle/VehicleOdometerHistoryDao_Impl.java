/*
 * Stores, deletes and reads VehicleOdometerHistory rows in SQLite through Room. Each row is
 * identified by the pair of vehicleId and historyId, which the delete statement matches together.
 * Each write method wraps its adapter or shared statement in a transaction on the shared
 * RoomDatabase, and it commits only if that step returns normally. Reads run a caller-supplied
 * query, then map each cursor row by column name into a VehicleOdometerHistory. Columns the query
 * leaves out keep the entity's defaults.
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
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class VehicleOdometerHistoryDao_Impl extends VehicleOdometerHistoryDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and its binder, so a row that conflicts on a unique or
   * primary key is replaced with the new values.
   */
  private final EntityInsertionAdapter<VehicleOdometerHistory> __insertionAdapterOfVehicleOdometerHistory;

  /**
   * Holds the delete statement, bound from both vehicleId and historyId.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleOdometerHistory> __deletionAdapterOfVehicleOdometerHistory;

  /**
   * Statement object for clearTable that is reused across calls; it is acquired and released
   * around each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public VehicleOdometerHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleOdometerHistory = new EntityInsertionAdapter<VehicleOdometerHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VehicleOdometerHistory` (`vehicleId`,`historyId`,`analyzedDistance`,`distance`,`offsetDistance`,`realDistance`,`updateDate`,`yearAnalyzedDistance`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometerHistory value) {
        // A null vehicleId is bound as SQL NULL, since bindString does not take null.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        // Positions follow the column list in the INSERT text, where updateDate is seventh and
        // yearAnalyzedDistance eighth. Binding them in another order would store each value in the
        // other's column.
        stmt.bindLong(2, value.getHistoryId());
        stmt.bindDouble(3, value.getAnalyzedDistance());
        stmt.bindDouble(4, value.getDistance());
        stmt.bindDouble(5, value.getOffsetDistance());
        stmt.bindDouble(6, value.getRealDistance());
        final Long _tmp;
        // A null timestamp from Converters is written as SQL NULL; otherwise the Long is stored.
        _tmp = Converters.dateToTimestamp(value.getUpdateDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        stmt.bindDouble(8, value.getYearAnalyzedDistance());
      }
    };
    this.__deletionAdapterOfVehicleOdometerHistory = new EntityDeletionOrUpdateAdapter<VehicleOdometerHistory>(__db) {
      @Override
      public String createQuery() {
        // Both keys must match. For example, vehicleId "v1" with historyId 3 removes only that row
        // and leaves "v1" with historyId 4 in place.
        return "DELETE FROM `VehicleOdometerHistory` WHERE `vehicleId` = ? AND `historyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleOdometerHistory value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        stmt.bindLong(2, value.getHistoryId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this lower-case name refers to
        // `VehicleOdometerHistory`.
        final String _query = "DELETE FROM vehicleOdometerHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VehicleOdometerHistory entity) {
    // Guards against calling this blocking method from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // When the adapter throws, success is never marked and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleOdometerHistory.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends VehicleOdometerHistory> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are written in one transaction, so one failure undoes the whole list.
      __insertionAdapterOfVehicleOdometerHistory.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VehicleOdometerHistory entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an entity whose key pair is not in the table changes nothing and does not throw.
      __deletionAdapterOfVehicleOdometerHistory.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends VehicleOdometerHistory> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the delete once per element within the single surrounding transaction.
      __deletionAdapterOfVehicleOdometerHistory.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the shared statement is returned even on failure.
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
  public List<VehicleOdometerHistory> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly without a copy or cancellation signal, and the finally block
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Capacity is taken from the cursor's row count, so the list does not grow while rows are
      // added.
      final List<VehicleOdometerHistory> _result = new ArrayList<VehicleOdometerHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleOdometerHistory _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometerHistory(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public VehicleOdometerHistory findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final VehicleOdometerHistory _result;
      // Maps only the first row; with no rows the method returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometerHistory(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills a new entity from the cursor's current row, looking each column up by name. A column
   * absent from the query's result is skipped, so its field keeps the default set by the
   * constructor.
   */
  private VehicleOdometerHistory __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityVehicleOdometerHistory(
      Cursor cursor) {
    final int _columnIndexOfVehicleId = cursor.getColumnIndex("vehicleId");
    final int _columnIndexOfHistoryId = cursor.getColumnIndex("historyId");
    final int _columnIndexOfAnalyzedDistance = cursor.getColumnIndex("analyzedDistance");
    final int _columnIndexOfDistance = cursor.getColumnIndex("distance");
    final int _columnIndexOfOffsetDistance = cursor.getColumnIndex("offsetDistance");
    final int _columnIndexOfRealDistance = cursor.getColumnIndex("realDistance");
    final int _columnIndexOfUpdateDate = cursor.getColumnIndex("updateDate");
    final int _columnIndexOfYearAnalyzedDistance = cursor.getColumnIndex("yearAnalyzedDistance");
    final VehicleOdometerHistory _entity = new VehicleOdometerHistory();
    String _tmpVehicleId;
    if (_columnIndexOfVehicleId != -1) {
      _tmpVehicleId = cursor.getString(_columnIndexOfVehicleId);
      _entity.setVehicleId(_tmpVehicleId);
    }
    int _tmpHistoryId;
    if (_columnIndexOfHistoryId != -1) {
      // historyId is read with getInt here, while the binders above write it with bindLong.
      _tmpHistoryId = cursor.getInt(_columnIndexOfHistoryId);
      _entity.setHistoryId(_tmpHistoryId);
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
    Date _tmpUpdateDate;
    if (_columnIndexOfUpdateDate != -1) {
      final Long _tmp;
      // Checking isNull first lets Converters.fromTimestamp receive null for a NULL column rather
      // than a numeric value.
      if (cursor.isNull(_columnIndexOfUpdateDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_columnIndexOfUpdateDate);
      }
      _tmpUpdateDate = Converters.fromTimestamp(_tmp);
      _entity.setUpdateDate(_tmpUpdateDate);
    }
    double _tmpYearAnalyzedDistance;
    if (_columnIndexOfYearAnalyzedDistance != -1) {
      _tmpYearAnalyzedDistance = cursor.getDouble(_columnIndexOfYearAnalyzedDistance);
      _entity.setYearAnalyzedDistance(_tmpYearAnalyzedDistance);
    }
    return _entity;
  }
}
