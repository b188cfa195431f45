/*
 * Stores SafetyContext rows, which hold per-context counts, distance, duration and a score, in the
 * `SafetyContext` table and reads them back. Writes use one transaction per call and commit only
 * if the adapter or clear statement returns normally. Rows are keyed by the numeric uniqueId, not
 * by itinId. A uniqueId left at zero is handed to SQLite to fill in. Reads map queries from the
 * caller through the converter at the end.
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

import com.melnebex.drivekit.databaseutils.entity.SafetyContext;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SafetyContextDao_Impl extends SafetyContextDao {
  private final RoomDatabase __db;

  // Inserts use OR REPLACE on the uniqueId key, so an entity carrying an existing uniqueId
  // overwrites that row.
  private final EntityInsertionAdapter<SafetyContext> __insertionAdapterOfSafetyContext;

  private final EntityDeletionOrUpdateAdapter<SafetyContext> __deletionAdapterOfSafetyContext;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public SafetyContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSafetyContext = new EntityInsertionAdapter<SafetyContext>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound uniqueId of 0 into NULL, so SQLite assigns the key. For example,
        // uniqueId 0 inserts a fresh row, while uniqueId 42 replaces row 42 if it exists.
        return "INSERT OR REPLACE INTO `SafetyContext` (`itinId`,`contextId`,`distance`,`duration`,`nbAdh`,`nbAccel`,`nbDecel`,`nbAdhCrit`,`nbAccelCrit`,`nbDecelCrit`,`safetyScore`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyContext value) {
        // itinId is the only value given a null check. The remaining getters are bound directly in
        // column order.
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindLong(5, value.getNbAdh());
        stmt.bindLong(6, value.getNbAccel());
        stmt.bindLong(7, value.getNbDecel());
        stmt.bindLong(8, value.getNbAdhCrit());
        stmt.bindLong(9, value.getNbAccelCrit());
        stmt.bindLong(10, value.getNbDecelCrit());
        stmt.bindDouble(11, value.getSafetyScore());
        // A value of 0 here is the one that nullif turns into NULL.
        stmt.bindLong(12, value.getUniqueId());
      }
    };
    this.__deletionAdapterOfSafetyContext = new EntityDeletionOrUpdateAdapter<SafetyContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SafetyContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetyContext value) {
        // Matches on uniqueId only. insert does not write the assigned key back into the entity,
        // so an entity still holding 0 matches only a row whose key is 0.
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM safetycontext";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SafetyContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSafetyContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends SafetyContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list runs in one transaction. A failure on any entity also rolls back the rows
      // written before it.
      __insertionAdapterOfSafetyContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SafetyContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has this uniqueId, nothing is deleted and the transaction still commits.
      __deletionAdapterOfSafetyContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends SafetyContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSafetyContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally, so it is
    // handed back even when the delete throws.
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
  public List<SafetyContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in the finally. When no rows match, the list is empty rather than null.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<SafetyContext> _result = new ArrayList<SafetyContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        SafetyContext _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyContext(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SafetyContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final SafetyContext _result;
      // Converts only the first row and returns null when the query yields none.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyContext(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reads the current row by column name. A column missing from the query's projection keeps its
  // default instead of causing an error.
  private SafetyContext __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntitySafetyContext(
      Cursor cursor) {
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfNbAdh = cursor.getColumnIndex("nbAdh");
    final int _cursorIndexOfNbAccel = cursor.getColumnIndex("nbAccel");
    final int _cursorIndexOfNbDecel = cursor.getColumnIndex("nbDecel");
    final int _cursorIndexOfNbAdhCrit = cursor.getColumnIndex("nbAdhCrit");
    final int _cursorIndexOfNbAccelCrit = cursor.getColumnIndex("nbAccelCrit");
    final int _cursorIndexOfNbDecelCrit = cursor.getColumnIndex("nbDecelCrit");
    final int _cursorIndexOfSafetyScore = cursor.getColumnIndex("safetyScore");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    String _tmpItinId = null;
    if (_cursorIndexOfItinId != -1) {
      _tmpItinId = cursor.getString(_cursorIndexOfItinId);
    }
    // Absent columns default to 0 or 0.0. A present column holding SQL NULL also reads as 0
    // through getInt and getDouble.
    int _tmpContextId = 0;
    if (_cursorIndexOfContextId != -1) {
      _tmpContextId = cursor.getInt(_cursorIndexOfContextId);
    }
    double _tmpDistance = 0.0;
    if (_cursorIndexOfDistance != -1) {
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
    }
    double _tmpDuration = 0.0;
    if (_cursorIndexOfDuration != -1) {
      _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
    }
    int _tmpNbAdh = 0;
    if (_cursorIndexOfNbAdh != -1) {
      _tmpNbAdh = cursor.getInt(_cursorIndexOfNbAdh);
    }
    int _tmpNbAccel = 0;
    if (_cursorIndexOfNbAccel != -1) {
      _tmpNbAccel = cursor.getInt(_cursorIndexOfNbAccel);
    }
    int _tmpNbDecel = 0;
    if (_cursorIndexOfNbDecel != -1) {
      _tmpNbDecel = cursor.getInt(_cursorIndexOfNbDecel);
    }
    int _tmpNbAdhCrit = 0;
    if (_cursorIndexOfNbAdhCrit != -1) {
      _tmpNbAdhCrit = cursor.getInt(_cursorIndexOfNbAdhCrit);
    }
    int _tmpNbAccelCrit = 0;
    if (_cursorIndexOfNbAccelCrit != -1) {
      _tmpNbAccelCrit = cursor.getInt(_cursorIndexOfNbAccelCrit);
    }
    int _tmpNbDecelCrit = 0;
    if (_cursorIndexOfNbDecelCrit != -1) {
      _tmpNbDecelCrit = cursor.getInt(_cursorIndexOfNbDecelCrit);
    }
    double _tmpSafetyScore = 0.0;
    if (_cursorIndexOfSafetyScore != -1) {
      _tmpSafetyScore = cursor.getDouble(_cursorIndexOfSafetyScore);
    }
    final SafetyContext _entity;
    // Eleven values go to the constructor in this order. Reordering arguments of the same type,
    // such as nbAccel and nbDecel, would swap those fields without a compile error.
    _entity = new SafetyContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpNbAdh,_tmpNbAccel,_tmpNbDecel,_tmpNbAdhCrit,_tmpNbAccelCrit,_tmpNbDecelCrit,_tmpSafetyScore);
    // uniqueId is not a constructor parameter, so it is set afterwards. When its column is absent,
    // the entity keeps whatever key the constructor gave.
    if (_cursorIndexOfUniqueId != -1) {
      final long _tmpUniqueId;
      _tmpUniqueId = cursor.getLong(_cursorIndexOfUniqueId);
      _entity.setUniqueId(_tmpUniqueId);
    }
    return _entity;
  }
}
