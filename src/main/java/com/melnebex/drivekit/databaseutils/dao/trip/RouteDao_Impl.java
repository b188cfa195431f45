/*
 * Stores Route entities in the `Route` table of a Room database and reads them back. Each write
 * method wraps one adapter call, or the shared clear statement, in its own transaction and commits
 * only when that call returns normally. Array fields are turned into strings through Converters on
 * the way in and parsed back on the way out. The cursor converter at the end is the one place that
 * must match the column list of the insert statement. Reads run a SupportSQLiteQuery built by the
 * caller instead of fixed SQL.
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

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Route;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RouteDao_Impl extends RouteDao {
  // Every adapter and statement below is bound to this database, and each method uses it for
  // transactions and queries.
  private final RoomDatabase __db;

  // Writes one row per Route. Because of INSERT OR REPLACE, an entity whose itinId already has a
  // row overwrites that row instead of failing.
  private final EntityInsertionAdapter<Route> __insertionAdapterOfRoute;

  // Matches rows on itinId alone, so the other fields of the passed entity play no part in the
  // delete.
  private final EntityDeletionOrUpdateAdapter<Route> __deletionAdapterOfRoute;

  // Compiled once and reused by clearTable through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public RouteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoute = new EntityInsertionAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Route` (`itinId`,`latitude`,`longitude`,`screenLockedIndex`,`screenLockedTime`,`screenStatus`,`callIndex`,`callTime`,`speedingIndex`,`speedingTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        // A null itinId is bound as SQL NULL through bindNull rather than passed to bindString.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        final String _tmp;
        // Parameter positions 2 to 10 follow the column order of the insert statement. Swapping
        // two indexes would quietly store one array in the other column. A converter result of
        // null is bound as NULL.
        _tmp = Converters.doubleArrayToString(value.getLatitude());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.doubleArrayToString(value.getLongitude());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.intArrayToString(value.getScreenLockedIndex());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.intArrayToString(value.getScreenLockedTime());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = Converters.intArrayToString(value.getScreenStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = Converters.intArrayToString(value.getCallIndex());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.intArrayToString(value.getCallTime());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = Converters.intArrayToString(value.getSpeedingIndex());
        if (_tmp_7 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_7);
        }
        final String _tmp_8;
        _tmp_8 = Converters.intArrayToString(value.getSpeedingTime());
        if (_tmp_8 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_8);
        }
      }
    };
    this.__deletionAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Route` WHERE `itinId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM route";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Route entity) {
    // Throws if called inside a suspending Room transaction, where this blocking transaction would
    // clash with it.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only after the adapter returns. If the adapter throws,
    // endTransaction rolls back instead of committing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoute.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Route> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction. If the third of five entities fails, the two rows
      // written before it are rolled back too. An empty list commits with no rows written.
      __insertionAdapterOfRoute.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Route entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has a matching itinId, nothing is deleted and the transaction still commits.
      __deletionAdapterOfRoute.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Route> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity inside a single transaction, so either all matched rows
      // are removed or none are.
      __deletionAdapterOfRoute.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally after
    // endTransaction. This returns it to the shared slot even when the delete throws.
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
  public List<Route> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the query as given, with no cancellation signal. The cursor is closed in the finally
    // whether or not conversion succeeds.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The capacity comes from the row count. An empty result gives an empty list, never null.
      final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        Route _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRoute(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Route findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Route _result;
      // Only the first row is converted and any further rows are ignored. A query with no rows
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRoute(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Builds one Route from the cursor's current row. Columns are looked up by name, so queries that
  // select only some columns still work.
  private Route __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityRoute(
      Cursor cursor) {
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
    final int _cursorIndexOfScreenLockedIndex = cursor.getColumnIndex("screenLockedIndex");
    final int _cursorIndexOfScreenLockedTime = cursor.getColumnIndex("screenLockedTime");
    final int _cursorIndexOfScreenStatus = cursor.getColumnIndex("screenStatus");
    final int _cursorIndexOfCallIndex = cursor.getColumnIndex("callIndex");
    final int _cursorIndexOfCallTime = cursor.getColumnIndex("callTime");
    final int _cursorIndexOfSpeedingIndex = cursor.getColumnIndex("speedingIndex");
    final int _cursorIndexOfSpeedingTime = cursor.getColumnIndex("speedingTime");
    // getColumnIndex returns -1 for a column the query did not select. In that case itinId stays
    // null and is passed to the constructor as null.
    String _tmpItinId = null;
    if (_cursorIndexOfItinId != -1) {
      _tmpItinId = cursor.getString(_cursorIndexOfItinId);
    }
    final Route _entity;
    _entity = new Route(_tmpItinId);
    // Each array field is set only when its column is present. An absent column leaves whatever
    // value the constructor gave. A stored NULL string reaches the Converters parser as null.
    if (_cursorIndexOfLatitude != -1) {
      final double[] _tmpLatitude;
      final String _cursorTmp;
      _cursorTmp = cursor.getString(_cursorIndexOfLatitude);
      _tmpLatitude = Converters.stringToDoubleArray(_cursorTmp);
      _entity.setLatitude(_tmpLatitude);
    }
    if (_cursorIndexOfLongitude != -1) {
      final double[] _tmpLongitude;
      final String _cursorTmp_1;
      _cursorTmp_1 = cursor.getString(_cursorIndexOfLongitude);
      _tmpLongitude = Converters.stringToDoubleArray(_cursorTmp_1);
      _entity.setLongitude(_tmpLongitude);
    }
    if (_cursorIndexOfScreenLockedIndex != -1) {
      final int[] _tmpScreenLockedIndex;
      final String _cursorTmp_2;
      _cursorTmp_2 = cursor.getString(_cursorIndexOfScreenLockedIndex);
      _tmpScreenLockedIndex = Converters.stringToIntArray(_cursorTmp_2);
      _entity.setScreenLockedIndex(_tmpScreenLockedIndex);
    }
    if (_cursorIndexOfScreenLockedTime != -1) {
      final int[] _tmpScreenLockedTime;
      final String _cursorTmp_3;
      _cursorTmp_3 = cursor.getString(_cursorIndexOfScreenLockedTime);
      _tmpScreenLockedTime = Converters.stringToIntArray(_cursorTmp_3);
      _entity.setScreenLockedTime(_tmpScreenLockedTime);
    }
    if (_cursorIndexOfScreenStatus != -1) {
      final int[] _tmpScreenStatus;
      final String _cursorTmp_4;
      _cursorTmp_4 = cursor.getString(_cursorIndexOfScreenStatus);
      _tmpScreenStatus = Converters.stringToIntArray(_cursorTmp_4);
      _entity.setScreenStatus(_tmpScreenStatus);
    }
    if (_cursorIndexOfCallIndex != -1) {
      final int[] _tmpCallIndex;
      final String _cursorTmp_5;
      _cursorTmp_5 = cursor.getString(_cursorIndexOfCallIndex);
      _tmpCallIndex = Converters.stringToIntArray(_cursorTmp_5);
      _entity.setCallIndex(_tmpCallIndex);
    }
    if (_cursorIndexOfCallTime != -1) {
      final int[] _tmpCallTime;
      final String _cursorTmp_6;
      _cursorTmp_6 = cursor.getString(_cursorIndexOfCallTime);
      _tmpCallTime = Converters.stringToIntArray(_cursorTmp_6);
      _entity.setCallTime(_tmpCallTime);
    }
    if (_cursorIndexOfSpeedingIndex != -1) {
      final int[] _tmpSpeedingIndex;
      final String _cursorTmp_7;
      _cursorTmp_7 = cursor.getString(_cursorIndexOfSpeedingIndex);
      _tmpSpeedingIndex = Converters.stringToIntArray(_cursorTmp_7);
      _entity.setSpeedingIndex(_tmpSpeedingIndex);
    }
    if (_cursorIndexOfSpeedingTime != -1) {
      final int[] _tmpSpeedingTime;
      final String _cursorTmp_8;
      _cursorTmp_8 = cursor.getString(_cursorIndexOfSpeedingTime);
      _tmpSpeedingTime = Converters.stringToIntArray(_cursorTmp_8);
      _entity.setSpeedingTime(_tmpSpeedingTime);
    }
    // For example, "SELECT itinId, latitude FROM Route" fills itinId and latitude and skips the
    // other eight setters.
    return _entity;
  }
}
