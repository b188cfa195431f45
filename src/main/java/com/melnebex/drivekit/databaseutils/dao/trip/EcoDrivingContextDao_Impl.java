/*
 * Implements eco-driving context storage over a RoomDatabase. Rows are written with INSERT OR
 * REPLACE, with a uniqueId of 0 passed as NULL, deleted by uniqueId, and cleared all at once, each
 * write inside its own transaction. Reads run a caller-supplied query, build one context per row
 * from its columns by name, and set uniqueId after construction.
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

import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the EcoDrivingContext table: a trip's eco-driving scores per road context.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EcoDrivingContextDao_Impl extends EcoDrivingContextDao {
  private final RoomDatabase __db;

  // Stores contexts with INSERT OR REPLACE, so a row whose uniqueId already exists is replaced.
  private final EntityInsertionAdapter<EcoDrivingContext> __insertionAdapterOfEcoDrivingContext;

  private final EntityDeletionOrUpdateAdapter<EcoDrivingContext> __deletionAdapterOfEcoDrivingContext;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public EcoDrivingContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEcoDrivingContext = new EntityInsertionAdapter<EcoDrivingContext>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uniqueId of 0 into NULL, the value from which SQLite picks a new rowid
        // for an integer primary key. Any other uniqueId is written as given and replaces the row
        // that holds it.
        return "INSERT OR REPLACE INTO `EcoDrivingContext` (`itinId`,`contextId`,`distance`,`duration`,`efficiencyScore`,`scoreAccel`,`scoreMain`,`scoreDecel`,`uniqueId`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Binds positions 1 to 9 in the column order above. Every numeric field is a primitive and
      // is always written; only itinId may be NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, EcoDrivingContext value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        stmt.bindLong(2, value.getContextId());
        stmt.bindDouble(3, value.getDistance());
        stmt.bindDouble(4, value.getDuration());
        stmt.bindDouble(5, value.getEfficiencyScore());
        stmt.bindDouble(6, value.getScoreAccel());
        stmt.bindDouble(7, value.getScoreMain());
        stmt.bindDouble(8, value.getScoreDecel());
        stmt.bindLong(9, value.getUniqueId());
      }
    };
    // Because insert never stores a uniqueId of 0 and does not write the assigned id back into the
    // passed object, deleting a context that still holds 0 matches no row until it is reloaded.
    this.__deletionAdapterOfEcoDrivingContext = new EntityDeletionOrUpdateAdapter<EcoDrivingContext>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EcoDrivingContext` WHERE `uniqueId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EcoDrivingContext value) {
        stmt.bindLong(1, value.getUniqueId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ecodrivingcontext";
        return _query;
      }
    };
  }

  // Inserts or replaces one context in a transaction that is rolled back if the write throws.
  @Override
  public void insert(final EcoDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEcoDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so one failing row rolls back all of them.
  @Override
  public void insert(final List<? extends EcoDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEcoDrivingContext.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EcoDrivingContext entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEcoDrivingContext.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed context by uniqueId in one transaction, all or none.
  @Override
  public void delete(final List<? extends EcoDrivingContext> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEcoDrivingContext.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared DELETE before the transaction and releases it in finally after the
  // transaction ends.
  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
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

  // Converts every row of the caller's query; an empty result gives an empty list, and the cursor
  // is closed in finally.
  @Override
  public List<EcoDrivingContext> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<EcoDrivingContext> _result = new ArrayList<EcoDrivingContext>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityEcoDrivingContext(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns the first row only, or null when the query finds nothing.
  @Override
  public EcoDrivingContext findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityEcoDrivingContext(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Passes the eight constructor values in the constructor's parameter order. uniqueId is not a
  // constructor parameter and is set afterwards.
  private EcoDrivingContext __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityEcoDrivingContext(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfContextId = cursor.getColumnIndex("contextId");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("distance");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfEfficiencyScore = cursor.getColumnIndex("efficiencyScore");
    final int _cursorIndexOfScoreAccel = cursor.getColumnIndex("scoreAccel");
    final int _cursorIndexOfScoreMain = cursor.getColumnIndex("scoreMain");
    final int _cursorIndexOfScoreDecel = cursor.getColumnIndex("scoreDecel");
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final int _tmpContextId;
    _tmpContextId = _cursorIndexOfContextId == -1 ? 0 : cursor.getInt(_cursorIndexOfContextId);
    final double _tmpDistance;
    _tmpDistance = _cursorIndexOfDistance == -1 ? 0 : cursor.getDouble(_cursorIndexOfDistance);
    final double _tmpDuration;
    _tmpDuration = _cursorIndexOfDuration == -1 ? 0 : cursor.getDouble(_cursorIndexOfDuration);
    final double _tmpEfficiencyScore;
    _tmpEfficiencyScore = _cursorIndexOfEfficiencyScore == -1 ? 0 : cursor.getDouble(_cursorIndexOfEfficiencyScore);
    final double _tmpScoreAccel;
    _tmpScoreAccel = _cursorIndexOfScoreAccel == -1 ? 0 : cursor.getDouble(_cursorIndexOfScoreAccel);
    final double _tmpScoreMain;
    _tmpScoreMain = _cursorIndexOfScoreMain == -1 ? 0 : cursor.getDouble(_cursorIndexOfScoreMain);
    final double _tmpScoreDecel;
    _tmpScoreDecel = _cursorIndexOfScoreDecel == -1 ? 0 : cursor.getDouble(_cursorIndexOfScoreDecel);
    final EcoDrivingContext _entity = new EcoDrivingContext(_tmpItinId,_tmpContextId,_tmpDistance,_tmpDuration,_tmpEfficiencyScore,_tmpScoreAccel,_tmpScoreMain,_tmpScoreDecel);
    // When the projection has no uniqueId column, uniqueId keeps the value the class gives it on
    // construction.
    if (_cursorIndexOfUniqueId != -1) {
      _entity.setUniqueId(cursor.getLong(_cursorIndexOfUniqueId));
    }
    return _entity;
  }
}
