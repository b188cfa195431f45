/*
 * Stores and loads CoachingMessage rows through Room. Writes go through an insertion adapter
 * (INSERT OR REPLACE), a deletion adapter keyed on messageId, and a reusable clear-table
 * statement. Each write runs inside its own transaction on the shared database. Reads take a
 * caller-built query and map each cursor row into a CoachingMessage with one private converter, so
 * find and findOne decode rows the same way.
 */
package com.melnebex.drivekit.databaseutils.dao.coaching;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CoachingMessageDao_Impl extends CoachingMessageDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert overloads. Each call binds a
  // CoachingMessage's twelve fields to the positional parameters of one INSERT statement.
  private final EntityInsertionAdapter<CoachingMessage> __insertionAdapterOfCoachingMessage;

  private final EntityDeletionOrUpdateAdapter<CoachingMessage> __deletionAdapterOfCoachingMessage;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public CoachingMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoachingMessage = new EntityInsertionAdapter<CoachingMessage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a key clash overwrite the existing row instead of failing. Inserting
        // two messages with the same messageId leaves only the second.
        return "INSERT OR REPLACE INTO `CoachingMessage` (`messageId`,`title`,`message`,`emissionDate`,`startDate`,`endDate`,`read`,`senderFirstName`,`senderLastName`,`type`,`theme`,`reportType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachingMessage value) {
        // Bind indices 1 to 12 must follow the column list order in the query above. Each nullable
        // field writes SQL NULL through its own branch rather than passing null to bindString.
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        // Dates are stored as Long values from Converters.dateToTimestamp. A null result is
        // written as NULL, so an absent date stays distinguishable from any real timestamp.
        final Long _tmp = Converters.dateToTimestamp(value.getEmissionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1 = Converters.dateToTimestamp(value.getStartDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Long _tmp_2 = Converters.dateToTimestamp(value.getEndDate());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final int _tmp_3;
        // SQLite has no boolean type, so read is stored as 1 for true and 0 for false; the
        // converter below reverses this.
        _tmp_3 = value.getRead() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getSenderFirstName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSenderFirstName());
        }
        if (value.getSenderLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSenderLastName());
        }
        // Type and theme go straight to bindLong with no null branch, so these two columns always
        // receive the integer the converter returns.
        stmt.bindLong(10, Converters.coachingTypeToValue(value.getType()));
        stmt.bindLong(11, Converters.coachingThemeToValue(value.getTheme()));
        // Report type is stored as text, unlike type and theme. A null value from the converter
        // becomes NULL.
        final String _tmp_4 = Converters.reportTypeToValue(value.getReportType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfCoachingMessage = new EntityDeletionOrUpdateAdapter<CoachingMessage>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on messageId alone, so every other field of the passed message is
        // ignored.
        return "DELETE FROM `CoachingMessage` WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoachingMessage value) {
        if (value.getMessageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name clears the same table
        // the adapters write to.
        final String _query = "DELETE FROM `coachingmessage`";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CoachingMessage entity) {
    // The single-row write runs in its own transaction. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoachingMessage.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends CoachingMessage> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCoachingMessage.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CoachingMessage entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the message's messageId and runs the DELETE. A messageId with no matching row
      // changes nothing and raises no error.
      __deletionAdapterOfCoachingMessage.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends CoachingMessage> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCoachingMessage.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction in finally, so it is handed back even when the delete throws.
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
  public List<CoachingMessage> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller's query decides which columns come back. Any it leaves out are filled with
    // defaults by the converter.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count up front. moveToNext starts before the first row, so
      // an empty result returns an empty list, never null.
      final List<CoachingMessage> _result = new ArrayList<CoachingMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CoachingMessage _item;
        _item = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCoachingMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public CoachingMessage findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final CoachingMessage _result;
      // Only the first row is read and any further rows are ignored. An empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCoachingMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Column indexes are looked up by name for each row, so the query may return columns in any
  // order or only some of them. A missing column gives -1, and its field defaults to null, or to
  // false for read. For example, selecting only messageId and title yields a message with null
  // dates, null sender names and read false.
  private CoachingMessage __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityCoachingMessage(
      Cursor cursor) {
    final int _cursorIndexOfMessageId = cursor.getColumnIndex("messageId");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfMessage = cursor.getColumnIndex("message");
    final int _cursorIndexOfEmissionDate = cursor.getColumnIndex("emissionDate");
    final int _cursorIndexOfStartDate = cursor.getColumnIndex("startDate");
    final int _cursorIndexOfEndDate = cursor.getColumnIndex("endDate");
    final int _cursorIndexOfRead = cursor.getColumnIndex("read");
    final int _cursorIndexOfSenderFirstName = cursor.getColumnIndex("senderFirstName");
    final int _cursorIndexOfSenderLastName = cursor.getColumnIndex("senderLastName");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfTheme = cursor.getColumnIndex("theme");
    final int _cursorIndexOfReportType = cursor.getColumnIndex("reportType");
    final String _tmpMessageId;
    _tmpMessageId = _cursorIndexOfMessageId == -1 ? null : cursor.getString(_cursorIndexOfMessageId);
    final String _tmpTitle;
    _tmpTitle = _cursorIndexOfTitle == -1 ? null : cursor.getString(_cursorIndexOfTitle);
    final String _tmpMessage;
    _tmpMessage = _cursorIndexOfMessage == -1 ? null : cursor.getString(_cursorIndexOfMessage);
    final Date _tmpEmissionDate;
    // The isNull check comes first because getLong on a NULL column reads as 0, which would turn a
    // missing date into timestamp 0 instead of null.
    _tmpEmissionDate = _cursorIndexOfEmissionDate == -1 ? null : Converters.fromTimestamp(cursor.isNull(_cursorIndexOfEmissionDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfEmissionDate)));
    final Date _tmpStartDate;
    _tmpStartDate = _cursorIndexOfStartDate == -1 ? null : Converters.fromTimestamp(cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfStartDate)));
    final Date _tmpEndDate;
    _tmpEndDate = _cursorIndexOfEndDate == -1 ? null : Converters.fromTimestamp(cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfEndDate)));
    final boolean _tmpRead;
    // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
    _tmpRead = _cursorIndexOfRead == -1 ? false : cursor.getInt(_cursorIndexOfRead) != 0;
    final String _tmpSenderFirstName;
    _tmpSenderFirstName = _cursorIndexOfSenderFirstName == -1 ? null : cursor.getString(_cursorIndexOfSenderFirstName);
    final String _tmpSenderLastName;
    _tmpSenderLastName = _cursorIndexOfSenderLastName == -1 ? null : cursor.getString(_cursorIndexOfSenderLastName);
    final DKCoachingType _tmpType;
    _tmpType = _cursorIndexOfType == -1 ? null : Converters.valueToCoachingType(cursor.getInt(_cursorIndexOfType));
    final DKCoachingTheme _tmpTheme;
    _tmpTheme = _cursorIndexOfTheme == -1 ? null : Converters.valueToCoachingTheme(cursor.getInt(_cursorIndexOfTheme));
    final DKReportType _tmpReportType;
    _tmpReportType = _cursorIndexOfReportType == -1 ? null : Converters.valueToReportType(cursor.getString(_cursorIndexOfReportType));
    final CoachingMessage _entity = new CoachingMessage(_tmpMessageId,_tmpTitle,_tmpMessage,_tmpEmissionDate,_tmpStartDate,_tmpEndDate,_tmpRead,_tmpSenderFirstName,_tmpSenderLastName,_tmpType,_tmpTheme,_tmpReportType);
    return _entity;
  }
}
