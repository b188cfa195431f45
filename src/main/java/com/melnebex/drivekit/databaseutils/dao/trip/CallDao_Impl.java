/*
 * Stores and loads Call rows through Room using the same adapter pattern: INSERT OR REPLACE for
 * writes, deletion keyed on uniqueId, and one reusable statement that empties the table. Each
 * write opens and closes its own transaction. Reads map cursor rows back into Call objects.
 * uniqueId gets special handling: it is turned to NULL on insert when it is 0, and it is set
 * through a setter after construction rather than passed to the constructor.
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
import com.melnebex.drivekit.databaseutils.entity.AudioSystem;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.CallType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallDao_Impl extends CallDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Call> __insertionAdapterOfCall;

  private final EntityDeletionOrUpdateAdapter<Call> __deletionAdapterOfCall;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public CallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Reused by both insert overloads. Each call binds one Call's fifteen fields to the positional
    // parameters of the statement below.
    this.__insertionAdapterOfCall = new EntityInsertionAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uniqueId of 0 as NULL, so a Call whose id is still 0 never writes
        // a literal 0 into that column. For example, uniqueId 0 is bound as NULL and uniqueId 42
        // as 42.
        return "INSERT OR REPLACE INTO `Call` (`itinId`,`start`,`end`,`duration`,`durationPercent`,`distance`,`distancePercent`,`type`,`audioSystem`,`audioInput`,`audioOutput`,`audioName`,`bluetoothClass`,`isForbidden`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        // start and end are bound as REAL. The duration, distance and percent values are bound as
        // integers.
        stmt.bindDouble(2, value.getStart());
        stmt.bindDouble(3, value.getEnd());
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getDurationPercent());
        stmt.bindLong(6, value.getDistance());
        stmt.bindLong(7, value.getDistancePercent());
        // Type and audio system are stored as text through Converters. A null from either
        // converter becomes NULL.
        final String _tmp = Converters.callTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1 = Converters.audioSystemToString(value.getAudioSystem());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getAudioInput() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAudioInput());
        }
        if (value.getAudioOutput() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioOutput());
        }
        if (value.getAudioName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioName());
        }
        stmt.bindLong(13, value.getBluetoothClass());
        final int _tmp_2;
        // isForbidden is stored as 1 or 0, and the converter reads it back with a non-zero check.
        _tmp_2 = value.isForbidden() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // This value passes through the nullif in the query, so 0 never reaches the table as 0.
        stmt.bindLong(15, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(__db) {
      @Override
      public String createQuery() {
        // Deletion uses only uniqueId. A Call whose uniqueId is still 0 matches no row inserted
        // through this adapter, because such rows never hold 0.
        return "DELETE FROM `Call` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unquoted, lower-case name still refers to the Call table, since SQLite table names
        // are case-insensitive.
        final String _query = "DELETE FROM call";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Call entity) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back the write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Call> entity) {
    __db.assertNotSuspendingTransaction();
    // All elements are written in one transaction, so one failing row undoes the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCall.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Call entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the Call's uniqueId and runs the DELETE. No matching row means nothing
      // changes and no error is raised.
      __deletionAdapterOfCall.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Call> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCall.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and returned in finally after it
    // ends, so it is released even if the delete fails.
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
  public List<Call> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized from the cursor's row count. When no rows come back, the loop body
      // never runs and an empty list is returned.
      final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Call _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCall(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Call findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Call _result;
      // A query matching several rows still yields only the first. No rows yields null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCall(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Each column is located by name, so partial projections work. Absent numeric columns read as 0,
  // absent text and enum columns as null, and absent isForbidden as false. For example, a query
  // selecting only itinId and start gives end 0, type null and isForbidden false.
  private Call __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCall(Cursor cursor) {
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfStart = cursor.getColumnIndex("start");
    final int _cursorIndexOfEnd = cursor.getColumnIndex("end");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfDurationPercent = cursor.getColumnIndex("durationPercent");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDistancePercent = cursor.getColumnIndex("distancePercent");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfAudioSystem = cursor.getColumnIndex("audioSystem");
    final int _cursorIndexOfAudioInput = cursor.getColumnIndex("audioInput");
    final int _cursorIndexOfAudioOutput = cursor.getColumnIndex("audioOutput");
    final int _cursorIndexOfAudioName = cursor.getColumnIndex("audioName");
    final int _cursorIndexOfBluetoothClass = cursor.getColumnIndex("bluetoothClass");
    final int _cursorIndexOfIsForbidden = cursor.getColumnIndex("isForbidden");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final double _tmpStart;
    _tmpStart = _cursorIndexOfStart == -1 ? 0 : cursor.getDouble(_cursorIndexOfStart);
    final double _tmpEnd;
    _tmpEnd = _cursorIndexOfEnd == -1 ? 0 : cursor.getDouble(_cursorIndexOfEnd);
    final int _tmpDuration;
    _tmpDuration = _cursorIndexOfDuration == -1 ? 0 : cursor.getInt(_cursorIndexOfDuration);
    final int _tmpDurationPercent;
    _tmpDurationPercent = _cursorIndexOfDurationPercent == -1 ? 0 : cursor.getInt(_cursorIndexOfDurationPercent);
    final int _tmpDistance;
    _tmpDistance = _cursorIndexOfDistance == -1 ? 0 : cursor.getInt(_cursorIndexOfDistance);
    final int _tmpDistancePercent;
    _tmpDistancePercent = _cursorIndexOfDistancePercent == -1 ? 0 : cursor.getInt(_cursorIndexOfDistancePercent);
    final CallType _tmpType;
    _tmpType = _cursorIndexOfType == -1 ? null : Converters.stringToCallType(cursor.getString(_cursorIndexOfType));
    final AudioSystem _tmpAudioSystem;
    _tmpAudioSystem = _cursorIndexOfAudioSystem == -1 ? null : Converters.stringToAudioSystem(cursor.getString(_cursorIndexOfAudioSystem));
    final String _tmpAudioInput;
    _tmpAudioInput = _cursorIndexOfAudioInput == -1 ? null : cursor.getString(_cursorIndexOfAudioInput);
    final String _tmpAudioOutput;
    _tmpAudioOutput = _cursorIndexOfAudioOutput == -1 ? null : cursor.getString(_cursorIndexOfAudioOutput);
    final String _tmpAudioName;
    _tmpAudioName = _cursorIndexOfAudioName == -1 ? null : cursor.getString(_cursorIndexOfAudioName);
    final int _tmpBluetoothClass;
    _tmpBluetoothClass = _cursorIndexOfBluetoothClass == -1 ? 0 : cursor.getInt(_cursorIndexOfBluetoothClass);
    final boolean _tmpIsForbidden;
    _tmpIsForbidden = _cursorIndexOfIsForbidden == -1 ? false : cursor.getInt(_cursorIndexOfIsForbidden) != 0;
    // The constructor takes every column except uniqueId, which is applied separately below.
    final Call _entity = new Call(_tmpItinId,_tmpStart,_tmpEnd,_tmpDuration,_tmpDurationPercent,_tmpDistance,_tmpDistancePercent,_tmpType,_tmpAudioSystem,_tmpAudioInput,_tmpAudioOutput,_tmpAudioName,_tmpBluetoothClass,_tmpIsForbidden);
    // uniqueId is set only when the column was selected. Otherwise the Call keeps whatever id its
    // constructor gives it, so a deletion built from such an object may not match its row.
    if(_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.getLong(_cursorIndexOfUniqueId));
    }
    return _entity;
  }
}
