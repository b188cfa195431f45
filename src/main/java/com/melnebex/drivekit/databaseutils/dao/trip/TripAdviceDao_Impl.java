/*
 * Saves and loads trip advice through one RoomDatabase, where deletes match on a string id rather
 * than a numeric uniqueId. Writes each run in their own transaction, and clearTable reuses one
 * compiled DELETE. Reads build TripAdvice objects from a caller's query through the private
 * converter.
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

import com.melnebex.drivekit.databaseutils.entity.TripAdvice;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the TripAdvice table, keyed by the advice id. The driver's answer fields are set after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripAdviceDao_Impl extends TripAdviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TripAdvice> __insertionAdapterOfTripAdvice;

  private final EntityDeletionOrUpdateAdapter<TripAdvice> __deletionAdapterOfTripAdvice;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public TripAdviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripAdvice = new EntityInsertionAdapter<TripAdvice>(__db) {
      @Override
      public String createQuery() {
        // Unlike the numeric-key tables, there is no nullif here: id is written as given, so
        // inserting advice whose id conflicts with a stored row replaces that row through OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `TripAdvice` (`id`,`itinId`,`title`,`message`,`messageId`,`theme`,`evaluation`,`feedback`,`comment`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripAdvice value) {
        // Every text field may be null and is bound as SQL NULL; only evaluation and feedback are
        // primitives bound directly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItinId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItinId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMessageId());
        }
        if (value.getTheme() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTheme());
        }
        // evaluation and feedback are ints bound as longs at placeholders 7 and 8; comment follows
        // at 9.
        stmt.bindLong(7, value.getEvaluation());
        stmt.bindLong(8, value.getFeedback());
        if (value.getComment() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getComment());
        }
      }
    };
    this.__deletionAdapterOfTripAdvice = new EntityDeletionOrUpdateAdapter<TripAdvice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TripAdvice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TripAdvice value) {
        // A null id binds NULL, and in SQL id = NULL is never true, so deleting advice without an
        // id removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every advice row of every trip.
        final String _query = "DELETE FROM tripadvice";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TripAdvice entity) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if it completes. A throw skips setTransactionSuccessful so
    // endTransaction rolls it back, and an enclosing transaction is marked to roll back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTripAdvice.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends TripAdvice> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share this transaction: one failure keeps none, and an empty list writes
      // nothing.
      __insertionAdapterOfTripAdvice.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TripAdvice entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id equals the entity's; the removed-row count is discarded, so a
      // miss is silent.
      __deletionAdapterOfTripAdvice.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends TripAdvice> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by id within the single transaction.
      __deletionAdapterOfTripAdvice.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it, inside finally, so the shared
    // statement is returned even if the delete throws.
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
  public List<TripAdvice> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query runs unchanged; the cursor is not copied and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Zero rows give an empty list, never null; the list keeps the query's row order.
      final List<TripAdvice> _result = new ArrayList<TripAdvice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public TripAdvice findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Maps only the first row; a query without rows yields null.
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Builds a TripAdvice from the cursor's current row by column name, so the query may select any
  // columns in any order.
  private TripAdvice __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityTripAdvice(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfMessage = cursor.getColumnIndex("message");
    final int _cursorIndexOfMessageId = cursor.getColumnIndex("messageId");
    final int _cursorIndexOfTheme = cursor.getColumnIndex("theme");
    final int _cursorIndexOfEvaluation = cursor.getColumnIndex("evaluation");
    final int _cursorIndexOfFeedback = cursor.getColumnIndex("feedback");
    final int _cursorIndexOfComment = cursor.getColumnIndex("comment");
    final String _tmpId;
    // getString yields null for a SQL NULL, so each of these six strings may come back null.
    _tmpId = _cursorIndexOfId == -1 ? null : cursor.getString(_cursorIndexOfId);
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final String _tmpTitle;
    _tmpTitle = _cursorIndexOfTitle == -1 ? null : cursor.getString(_cursorIndexOfTitle);
    final String _tmpMessage;
    _tmpMessage = _cursorIndexOfMessage == -1 ? null : cursor.getString(_cursorIndexOfMessage);
    final String _tmpMessageId;
    _tmpMessageId = _cursorIndexOfMessageId == -1 ? null : cursor.getString(_cursorIndexOfMessageId);
    final String _tmpTheme;
    _tmpTheme = _cursorIndexOfTheme == -1 ? null : cursor.getString(_cursorIndexOfTheme);
    final TripAdvice _entity = new TripAdvice(_tmpId,_tmpItinId,_tmpTitle,_tmpMessage,_tmpMessageId,_tmpTheme);
    // Each of these three is applied only when its column is in the query; otherwise it keeps
    // whatever the constructor gave it.
    if (_cursorIndexOfEvaluation != -1) {
      _entity.setEvaluation(cursor.getInt(_cursorIndexOfEvaluation));
    }
    if (_cursorIndexOfFeedback != -1) {
      _entity.setFeedback(cursor.getInt(_cursorIndexOfFeedback));
    }
    if (_cursorIndexOfComment != -1) {
      _entity.setComment(cursor.getString(_cursorIndexOfComment));
    }
    return _entity;
  }
}
