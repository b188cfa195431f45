/*
 * Persists Streak rows through Room and rebuilds them from any query a caller supplies. Each
 * Streak is flattened into one row: its theme, plus two embedded StreakResult values whose fields
 * are stored under the Best_ and Current_ column prefixes. Writes use three helpers on the
 * RoomDatabase passed to the constructor: an insertion adapter, a deletion adapter keyed on theme,
 * and a reusable clear statement. Each write runs in its own transaction. Both find and findOne
 * map every row through entityFromCursor, so the parameter layout written by bind and the column
 * names read back there must stay in step.
 */
package com.melnebex.drivekit.databaseutils.dao.achievement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.Streak;
import com.melnebex.drivekit.databaseutils.entity.StreakResult;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class StreakDao_Impl extends StreakDao {
  /**
   * Database that every statement and transaction in this class runs against; the adapters built
   * in the constructor share it.
   */
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, a row that conflicts with a stored one replaces it
   * instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<Streak> __insertionAdapterOfStreak;

  /**
   * Matches on theme alone, so two Streak objects with the same theme delete the same row whatever
   * their results hold.
   */
  private final EntityDeletionOrUpdateAdapter<Streak> __deletionAdapterOfStreak;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public StreakDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStreak = new EntityInsertionAdapter<Streak>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions in bind follow this column order: 1 is theme, 2 to 6 hold the best
        // result and 7 to 11 the current result.
        return "INSERT OR REPLACE INTO `Streak` (`theme`,`Best_distance`,`Best_duration`,`Best_startDate`,`Best_endDate`,`Best_tripNumber`,`Current_distance`,`Current_duration`,`Current_startDate`,`Current_endDate`,`Current_tripNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streak value) {
        final String _tmp;
        _tmp = Converters.streakThemeToString(value.getTheme());
        // A null string from the theme converter is bound as SQL NULL instead of being passed to
        // bindString.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // When best is null, all five Best_ parameters are bound NULL, which entityFromCursor
        // reads back as a null best. For example, a Streak with no best and a current distance of
        // 12.5 writes NULL into positions 2 to 6 and 12.5 into position 7.
        final StreakResult _tmpBest = value.getBest();
        if (_tmpBest != null) {
          stmt.bindDouble(2, _tmpBest.getDistance());
          stmt.bindDouble(3, _tmpBest.getDuration());
          // Dates pass through the converter to a nullable Long, so a missing start or end date
          // becomes NULL while the other fields of the same result are still written.
          final Long _tmp_1;
          _tmp_1 = Converters.dateToTimestamp(_tmpBest.getStartDate());
          if (_tmp_1 == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmp_1);
          }
          final Long _tmp_2;
          _tmp_2 = Converters.dateToTimestamp(_tmpBest.getEndDate());
          if (_tmp_2 == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmp_2);
          }
          stmt.bindLong(6, _tmpBest.getTripNumber());
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        // Same layout as the best block, shifted by five positions onto the Current_ columns.
        final StreakResult _tmpCurrent = value.getCurrent();
        if (_tmpCurrent != null) {
          stmt.bindDouble(7, _tmpCurrent.getDistance());
          stmt.bindDouble(8, _tmpCurrent.getDuration());
          final Long _tmp_3;
          _tmp_3 = Converters.dateToTimestamp(_tmpCurrent.getStartDate());
          if (_tmp_3 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmp_3);
          }
          final Long _tmp_4;
          _tmp_4 = Converters.dateToTimestamp(_tmpCurrent.getEndDate());
          if (_tmp_4 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp_4);
          }
          stmt.bindLong(11, _tmpCurrent.getTripNumber());
        } else {
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
      }
    };
    this.__deletionAdapterOfStreak = new EntityDeletionOrUpdateAdapter<Streak>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Streak` WHERE `theme` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Streak value) {
        final String _tmp;
        // Uses the same converter as the insert, so the WHERE value is compared against the string
        // form actually stored in the theme column.
        _tmp = Converters.streakThemeToString(value.getTheme());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this lowercase name clears the
        // same Streak table, and with no WHERE clause every row goes.
        final String _query = "DELETE FROM streak";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Streak entity) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStreak.insert(entity);
      // Success is marked only after the adapter returns. If the adapter throws, endTransaction
      // rolls back, so a failing list insert leaves none of its items written.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Streak> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn within this one transaction; an empty list
      // writes nothing and still commits.
      __insertionAdapterOfStreak.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Streak entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStreak.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Streak> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by its theme in turn; a theme with no stored row simply deletes
      // nothing.
      __deletionAdapterOfStreak.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in finally after it
    // ends, so it goes back to Room even when the delete throws.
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

      /**
       * Runs the caller's query unchanged and maps every row, so the query decides which rows and
       * columns appear. The list is presized from the row count, an empty result gives an empty
       * list rather than null, and the cursor is closed even if mapping throws.
       */
      @Override
      public List<Streak> find(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<Streak> _result = new ArrayList<Streak>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Streak _item = entityFromCursor(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }


      /**
       * Maps only the first row and ignores any others; returns null when the query yields no
       * rows, so callers must handle a missing streak.
       */
      @Override
      public Streak findOne(final SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Streak _result;
          if (_cursor.moveToFirst()) {
            _result = entityFromCursor(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }


  /**
   * Builds one Streak from the cursor's current row without moving the cursor. Columns are looked
   * up by name, and getColumnIndex returns -1 for any the query did not select, so a partial
   * projection still maps: a missing theme or date becomes null and a missing number becomes 0.
   */
  private Streak entityFromCursor(final Cursor _cursor) {
    Streak _result;
    final int _cursorIndexOfTheme = _cursor.getColumnIndex("theme");
    final int _cursorIndexOfBestDistance = _cursor.getColumnIndex("Best_distance");
    final int _cursorIndexOfBestDuration = _cursor.getColumnIndex("Best_duration");
    final int _cursorIndexOfBestStartDate = _cursor.getColumnIndex("Best_startDate");
    final int _cursorIndexOfBestEndDate = _cursor.getColumnIndex("Best_endDate");
    final int _cursorIndexOfBestTripNumber = _cursor.getColumnIndex("Best_tripNumber");
    final int _cursorIndexOfCurrentDistance = _cursor.getColumnIndex("Current_distance");
    final int _cursorIndexOfCurrentDuration = _cursor.getColumnIndex("Current_duration");
    final int _cursorIndexOfCurrentStartDate = _cursor.getColumnIndex("Current_startDate");
    final int _cursorIndexOfCurrentEndDate = _cursor.getColumnIndex("Current_endDate");
    final int _cursorIndexOfCurrentTripNumber = _cursor.getColumnIndex("Current_tripNumber");

    final StreakTheme _tmpTheme;
    if (_cursorIndexOfTheme == -1) {
      _tmpTheme = null;
    } else {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfTheme);
      _tmpTheme = Converters.stringToStreakTheme(_tmp);
    }
    // An embedded result is null when none of its columns is present with a value
    final StreakResult _tmpBest;
    // One non-null Best_ column is enough to build the result. For instance, a row with
    // Best_tripNumber 3 and every other Best_ column NULL yields a best with trip number 3, null
    // dates, and distance and duration read from their NULL columns.
    if ((_cursorIndexOfBestDistance == -1 || _cursor.isNull(_cursorIndexOfBestDistance))
        && (_cursorIndexOfBestDuration == -1 || _cursor.isNull(_cursorIndexOfBestDuration))
        && (_cursorIndexOfBestStartDate == -1 || _cursor.isNull(_cursorIndexOfBestStartDate))
        && (_cursorIndexOfBestEndDate == -1 || _cursor.isNull(_cursorIndexOfBestEndDate))
        && (_cursorIndexOfBestTripNumber == -1 || _cursor.isNull(_cursorIndexOfBestTripNumber))) {
      _tmpBest = null;
    } else {
      final double _tmpDistance;
      if (_cursorIndexOfBestDistance == -1) {
        _tmpDistance = 0;
      } else {
        _tmpDistance = _cursor.getDouble(_cursorIndexOfBestDistance);
      }
      final double _tmpDuration;
      if (_cursorIndexOfBestDuration == -1) {
        _tmpDuration = 0;
      } else {
        _tmpDuration = _cursor.getDouble(_cursorIndexOfBestDuration);
      }
      final Date _tmpStartDate;
      if (_cursorIndexOfBestStartDate == -1) {
        _tmpStartDate = null;
      } else {
        final Long _tmp_1;
        // Checking isNull first keeps a NULL timestamp as a null Long, so the converter receives
        // null rather than whatever number getLong would return.
        if ((_cursor.isNull(_cursorIndexOfBestStartDate))) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfBestStartDate);
        }
        _tmpStartDate = Converters.fromTimestamp(_tmp_1);
      }
      final Date _tmpEndDate;
      if (_cursorIndexOfBestEndDate == -1) {
        _tmpEndDate = null;
      } else {
        final Long _tmp_2;
        if ((_cursor.isNull(_cursorIndexOfBestEndDate))) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfBestEndDate);
        }
        _tmpEndDate = Converters.fromTimestamp(_tmp_2);
      }
      final int _tmpTripNumber;
      if (_cursorIndexOfBestTripNumber == -1) {
        _tmpTripNumber = 0;
      } else {
        _tmpTripNumber = _cursor.getInt(_cursorIndexOfBestTripNumber);
      }
      _tmpBest = new StreakResult(_tmpDistance,_tmpDuration,_tmpStartDate,_tmpEndDate,_tmpTripNumber);
    }
    final StreakResult _tmpCurrent;
    // Same all-absent test and per-field defaults as for best, applied to the Current_ columns.
    if ((_cursorIndexOfCurrentDistance == -1 || _cursor.isNull(_cursorIndexOfCurrentDistance))
        && (_cursorIndexOfCurrentDuration == -1 || _cursor.isNull(_cursorIndexOfCurrentDuration))
        && (_cursorIndexOfCurrentStartDate == -1 || _cursor.isNull(_cursorIndexOfCurrentStartDate))
        && (_cursorIndexOfCurrentEndDate == -1 || _cursor.isNull(_cursorIndexOfCurrentEndDate))
        && (_cursorIndexOfCurrentTripNumber == -1 || _cursor.isNull(_cursorIndexOfCurrentTripNumber))) {
      _tmpCurrent = null;
    } else {
      final double _tmpDistance_1;
      if (_cursorIndexOfCurrentDistance == -1) {
        _tmpDistance_1 = 0;
      } else {
        _tmpDistance_1 = _cursor.getDouble(_cursorIndexOfCurrentDistance);
      }
      final double _tmpDuration_1;
      if (_cursorIndexOfCurrentDuration == -1) {
        _tmpDuration_1 = 0;
      } else {
        _tmpDuration_1 = _cursor.getDouble(_cursorIndexOfCurrentDuration);
      }
      final Date _tmpStartDate_1;
      if (_cursorIndexOfCurrentStartDate == -1) {
        _tmpStartDate_1 = null;
      } else {
        final Long _tmp_3;
        if ((_cursor.isNull(_cursorIndexOfCurrentStartDate))) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCurrentStartDate);
        }
        _tmpStartDate_1 = Converters.fromTimestamp(_tmp_3);
      }
      final Date _tmpEndDate_1;
      if (_cursorIndexOfCurrentEndDate == -1) {
        _tmpEndDate_1 = null;
      } else {
        final Long _tmp_4;
        if ((_cursor.isNull(_cursorIndexOfCurrentEndDate))) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCurrentEndDate);
        }
        _tmpEndDate_1 = Converters.fromTimestamp(_tmp_4);
      }
      final int _tmpTripNumber_1;
      if (_cursorIndexOfCurrentTripNumber == -1) {
        _tmpTripNumber_1 = 0;
      } else {
        _tmpTripNumber_1 = _cursor.getInt(_cursorIndexOfCurrentTripNumber);
      }
      _tmpCurrent = new StreakResult(_tmpDistance_1,_tmpDuration_1,_tmpStartDate_1,_tmpEndDate_1,_tmpTripNumber_1);
    }
    // Either embedded result may be null here, and the theme is null when its column was not
    // selected.
    _result = new Streak(_tmpTheme,_tmpBest,_tmpCurrent);
    return _result;
  }
}
