/*
 * Stores and loads manual trip records in one SQLite table through Room, flattening each
 * ManualTrip's four nested parts into 27 prefixed columns beside its tripId. Writes go through
 * prepared statements held in the fields: insert-or-replace for saving, delete by tripId for
 * removal, and a shared statement that empties the table. Reads take a caller-built query and pass
 * each cursor row to __readManualTrip, which rebuilds the nested objects and turns a part into
 * null when none of its columns hold a value. Dates, weather and context pass through Converters
 * in both directions, so the write and read paths must stay symmetric.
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
import com.melnebex.drivekit.databaseutils.entity.ConditionData;
import com.melnebex.drivekit.databaseutils.entity.Context;
import com.melnebex.drivekit.databaseutils.entity.InformationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ManualTripDao_Impl extends ManualTripDao {
  /**
   * Database that owns every statement below; each write and the two
   * findManualTrips/findOneManualTrip reads open their own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a ManualTrip into the INSERT OR REPLACE statement, so a row that conflicts with an
   * existing one on a unique constraint replaces it instead of making the insert fail.
   */
  private final EntityInsertionAdapter<ManualTrip> __insertionAdapterOfManualTrip;

  /**
   * Deletes by tripId alone; every other field of the passed trip is ignored when matching rows.
   */
  private final EntityDeletionOrUpdateAdapter<ManualTrip> __deletionAdapterOfManualTrip;

  /**
   * One DELETE statement reused across clearTable calls; it must be acquired before use and
   * released afterwards so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ManualTripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfManualTrip = new EntityInsertionAdapter<ManualTrip>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes placeholder positions: tripId is 1, InformationData fills 2 to 12,
        // ConditionData 13 to 16, ManeuverData 17 to 25 and EvaluationData 26 to 27. The bind
        // indices below must follow this order exactly, or values will land in the wrong columns.
        return "INSERT OR REPLACE INTO `ManualTrip` (`tripId`,`InformationData_departureCity`,`InformationData_arrivalCity`,`InformationData_departureAddress`,`InformationData_arrivalAddress`,`InformationData_departureLatitude`,`InformationData_departureLongitude`,`InformationData_arrivalLatitude`,`InformationData_arrivalLongitude`,`InformationData_startDate`,`InformationData_duration`,`InformationData_distance`,`ConditionData_dayTimeTrip`,`ConditionData_weekDay`,`ConditionData_weather`,`ConditionData_context`,`ManeuverData_nbStraightReverseDrivings`,`ManeuverData_nbCurveReverseDrivings`,`ManeuverData_nbTurns`,`ManeuverData_nbHillStarts`,`ManeuverData_nbRoundAbouts`,`ManeuverData_nbEmergencyStops`,`ManeuverData_nbAngledParkings`,`ManeuverData_nbParallelParkings`,`ManeuverData_nbBayParkings`,`EvaluationData_evaluation`,`EvaluationData_comment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManualTrip value) {
        // A null id is bound as SQL NULL, because bindString is never handed a null value here.
        if (value.getTripId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTripId());
        }
        final InformationData _tmpInformationData = value.getInformationData();
        // When the whole InformationData is null, the else branch binds NULL to all eleven of its
        // columns. On reading, __readManualTrip sees no non-NULL column in that group and returns
        // null for the part, which keeps a null part null across a save and load.
        if (_tmpInformationData != null) {
          if (_tmpInformationData.getDepartureCity() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpInformationData.getDepartureCity());
          }
          if (_tmpInformationData.getArrivalCity() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpInformationData.getArrivalCity());
          }
          if (_tmpInformationData.getDepartureAddress() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpInformationData.getDepartureAddress());
          }
          if (_tmpInformationData.getArrivalAddress() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpInformationData.getArrivalAddress());
          }
          // Coordinates are primitive doubles here, so they are bound directly and can never be
          // NULL while the part exists.
          stmt.bindDouble(6, _tmpInformationData.getDepartureLatitude());
          stmt.bindDouble(7, _tmpInformationData.getDepartureLongitude());
          stmt.bindDouble(8, _tmpInformationData.getArrivalLatitude());
          stmt.bindDouble(9, _tmpInformationData.getArrivalLongitude());
          // The start date is stored as a Long from Converters. If the converter returns null, the
          // column gets NULL instead of a number.
          final Long _tmp = Converters.dateToTimestamp(_tmpInformationData.getStartDate());
          if (_tmp == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, _tmp);
          }
          stmt.bindDouble(11, _tmpInformationData.getDuration());
          stmt.bindDouble(12, _tmpInformationData.getDistance());
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        final ConditionData _tmpConditionData = value.getConditionData();
        if (_tmpConditionData != null) {
          // Booleans are stored as integers 1 or 0. The read side turns any non-zero value back
          // into true.
          final int _tmp_1 = _tmpConditionData.getDayTimeTrip() ? 1 : 0;
          stmt.bindLong(13, _tmp_1);
          final int _tmp_2 = _tmpConditionData.getWeekDay() ? 1 : 0;
          stmt.bindLong(14, _tmp_2);
          // Weather and context are stored as integer codes from Converters, and a null code is
          // written as NULL.
          final Integer _tmp_3 = Converters.weatherToInt(_tmpConditionData.getWeather());
          if (_tmp_3 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _tmp_3);
          }
          final Integer _tmp_4 = Converters.contextToInt(_tmpConditionData.getContext());
          if (_tmp_4 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmp_4);
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        final ManualTripManeuverData _tmpManeuverData = value.getManeuverData();
        if (_tmpManeuverData != null) {
          // The nine maneuver counts are plain ints, so each one is written as a number whenever
          // ManeuverData is present.
          stmt.bindLong(17, _tmpManeuverData.getNbStraightReverseDrivings());
          stmt.bindLong(18, _tmpManeuverData.getNbCurveReverseDrivings());
          stmt.bindLong(19, _tmpManeuverData.getNbTurns());
          stmt.bindLong(20, _tmpManeuverData.getNbHillStarts());
          stmt.bindLong(21, _tmpManeuverData.getNbRoundAbouts());
          stmt.bindLong(22, _tmpManeuverData.getNbEmergencyStops());
          stmt.bindLong(23, _tmpManeuverData.getNbAngledParkings());
          stmt.bindLong(24, _tmpManeuverData.getNbParallelParkings());
          stmt.bindLong(25, _tmpManeuverData.getNbBayParkings());
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        final ManualTripEvaluationData _tmpEvaluationData = value.getEvaluationData();
        if (_tmpEvaluationData != null) {
          // The evaluation is a plain int, while the comment may be NULL. A null EvaluationData
          // nulls both columns.
          stmt.bindLong(26, _tmpEvaluationData.getEvaluation());
          if (_tmpEvaluationData.getComment() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpEvaluationData.getComment());
          }
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    this.__deletionAdapterOfManualTrip = new EntityDeletionOrUpdateAdapter<ManualTrip>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ManualTrip` WHERE `tripId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManualTrip value) {
        // The key is bound with the same null handling as the insert. A NULL key makes "tripId =
        // ?" match no rows.
        if (value.getTripId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTripId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed. SQLite matches table names without
        // regard to case, so this reaches the same ManualTrip table.
        final String _query = "DELETE FROM manualtrip";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ManualTrip entity) {
    // Room check that fails fast if this blocking call runs while a suspending transaction is
    // active.
    __db.assertNotSuspendingTransaction();
    // Standard begin, mark successful, end sequence. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction in finally rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfManualTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends ManualTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction, so a failure on any element rolls back
      // every row of the batch. An empty list commits nothing.
      __insertionAdapterOfManualTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ManualTrip entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but that count is discarded here. Deleting a
      // trip that is not stored simply changes nothing.
      __deletionAdapterOfManualTrip.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends ManualTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its own tripId, all within a single transaction.
      __deletionAdapterOfManualTrip.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends. This returns the statement for reuse even when the delete throws.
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
  public List<ManualTrip> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query with no cancellation signal and without asking Room to copy the
    // cursor. The caller's query decides which columns and rows appear.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is sized from the row count. A query that returns no rows yields an empty list,
      // not null.
      final List<ManualTrip> _result = new ArrayList<ManualTrip>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ManualTrip _item;
        _item = __readManualTrip(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is released even when reading a row throws.
      _cursor.close();
    }
  }

  @Override
  public ManualTrip findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final ManualTrip _result;
      // Only the first row is mapped and any further rows are ignored. With no rows the method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = __readManualTrip(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ManualTrip> findManualTrips(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Unlike find, the query and the full cursor walk run inside one transaction. All rows are
    // therefore read from one consistent snapshot of the database.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final List<ManualTrip> _result = new ArrayList<ManualTrip>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ManualTrip _item;
          _item = __readManualTrip(_cursor);
          _result.add(_item);
        }
        // Marked successful only after every row has been mapped. An exception during mapping
        // skips this line, and the transaction ends without commit.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the outer finally ends the transaction, so cleanup runs in
        // reverse order of opening.
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ManualTrip findOneManualTrip(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Same single-row rule as findOne, wrapped in a transaction like findManualTrips.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final ManualTrip _result;
        if(_cursor.moveToFirst()) {
          _result = __readManualTrip(_cursor);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Maps the cursor's current row to a ManualTrip and leaves the cursor position unchanged.
   * Columns are found by name, so a query may select any subset of them in any order. An absent
   * column reports index -1, and its field then gets null for objects, 0 for numbers or false for
   * booleans.
   */
  private ManualTrip __readManualTrip(Cursor cursor) {
    final int _cursorIndexOfTripId = cursor.getColumnIndex("tripId");
    final int _cursorIndexOfDepartureCity = cursor.getColumnIndex("InformationData_departureCity");
    final int _cursorIndexOfArrivalCity = cursor.getColumnIndex("InformationData_arrivalCity");
    final int _cursorIndexOfDepartureAddress = cursor.getColumnIndex("InformationData_departureAddress");
    final int _cursorIndexOfArrivalAddress = cursor.getColumnIndex("InformationData_arrivalAddress");
    final int _cursorIndexOfDepartureLatitude = cursor.getColumnIndex("InformationData_departureLatitude");
    final int _cursorIndexOfDepartureLongitude = cursor.getColumnIndex("InformationData_departureLongitude");
    final int _cursorIndexOfArrivalLatitude = cursor.getColumnIndex("InformationData_arrivalLatitude");
    final int _cursorIndexOfArrivalLongitude = cursor.getColumnIndex("InformationData_arrivalLongitude");
    final int _cursorIndexOfStartDate = cursor.getColumnIndex("InformationData_startDate");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("InformationData_duration");
    final int _cursorIndexOfDistance = cursor.getColumnIndex("InformationData_distance");
    final int _cursorIndexOfDayTimeTrip = cursor.getColumnIndex("ConditionData_dayTimeTrip");
    final int _cursorIndexOfWeekDay = cursor.getColumnIndex("ConditionData_weekDay");
    final int _cursorIndexOfWeather = cursor.getColumnIndex("ConditionData_weather");
    final int _cursorIndexOfContext = cursor.getColumnIndex("ConditionData_context");
    final int _cursorIndexOfNbStraightReverseDrivings = cursor.getColumnIndex("ManeuverData_nbStraightReverseDrivings");
    final int _cursorIndexOfNbCurveReverseDrivings = cursor.getColumnIndex("ManeuverData_nbCurveReverseDrivings");
    final int _cursorIndexOfNbTurns = cursor.getColumnIndex("ManeuverData_nbTurns");
    final int _cursorIndexOfNbHillStarts = cursor.getColumnIndex("ManeuverData_nbHillStarts");
    final int _cursorIndexOfNbRoundAbouts = cursor.getColumnIndex("ManeuverData_nbRoundAbouts");
    final int _cursorIndexOfNbEmergencyStops = cursor.getColumnIndex("ManeuverData_nbEmergencyStops");
    final int _cursorIndexOfNbAngledParkings = cursor.getColumnIndex("ManeuverData_nbAngledParkings");
    final int _cursorIndexOfNbParallelParkings = cursor.getColumnIndex("ManeuverData_nbParallelParkings");
    final int _cursorIndexOfNbBayParkings = cursor.getColumnIndex("ManeuverData_nbBayParkings");
    final int _cursorIndexOfEvaluation = cursor.getColumnIndex("EvaluationData_evaluation");
    final int _cursorIndexOfComment = cursor.getColumnIndex("EvaluationData_comment");
    final String _tmpTripId;
    // The id is null when the query did not select tripId.
    if (_cursorIndexOfTripId == -1) {
      _tmpTripId = null;
    } else {
      _tmpTripId = cursor.getString(_cursorIndexOfTripId);
    }
    final InformationData _tmpInformationData;
    // InformationData is built only if at least one of its eleven columns is both selected and
    // non-NULL; otherwise the part is null. For example, a row written from a null InformationData
    // has all eleven columns NULL, so this test fails and null comes back. A row with only
    // departureCity set still builds the part, and its unset numeric columns read as 0 through
    // getDouble.
    if (((_cursorIndexOfDepartureCity!=-1 && !cursor.isNull(_cursorIndexOfDepartureCity)) || (_cursorIndexOfArrivalCity!=-1 && !cursor.isNull(_cursorIndexOfArrivalCity))) || (_cursorIndexOfDepartureAddress!=-1 && !cursor.isNull(_cursorIndexOfDepartureAddress)) || (_cursorIndexOfArrivalAddress!=-1 && !cursor.isNull(_cursorIndexOfArrivalAddress)) || (_cursorIndexOfDepartureLatitude!=-1 && !cursor.isNull(_cursorIndexOfDepartureLatitude)) || (_cursorIndexOfDepartureLongitude!=-1 && !cursor.isNull(_cursorIndexOfDepartureLongitude)) || (_cursorIndexOfArrivalLatitude!=-1 && !cursor.isNull(_cursorIndexOfArrivalLatitude)) || (_cursorIndexOfArrivalLongitude!=-1 && !cursor.isNull(_cursorIndexOfArrivalLongitude)) || (_cursorIndexOfStartDate!=-1 && !cursor.isNull(_cursorIndexOfStartDate)) || (_cursorIndexOfDuration!=-1 && !cursor.isNull(_cursorIndexOfDuration)) || (_cursorIndexOfDistance!=-1 && !cursor.isNull(_cursorIndexOfDistance))) {
      final String _tmpDepartureCity;
      if (_cursorIndexOfDepartureCity == -1) {
        _tmpDepartureCity = null;
      } else {
        _tmpDepartureCity = cursor.getString(_cursorIndexOfDepartureCity);
      }
      final String _tmpArrivalCity;
      if (_cursorIndexOfArrivalCity == -1) {
        _tmpArrivalCity = null;
      } else {
        _tmpArrivalCity = cursor.getString(_cursorIndexOfArrivalCity);
      }
      final String _tmpDepartureAddress;
      if (_cursorIndexOfDepartureAddress == -1) {
        _tmpDepartureAddress = null;
      } else {
        _tmpDepartureAddress = cursor.getString(_cursorIndexOfDepartureAddress);
      }
      final String _tmpArrivalAddress;
      if (_cursorIndexOfArrivalAddress == -1) {
        _tmpArrivalAddress = null;
      } else {
        _tmpArrivalAddress = cursor.getString(_cursorIndexOfArrivalAddress);
      }
      final double _tmpDepartureLatitude;
      if (_cursorIndexOfDepartureLatitude == -1) {
        // If the query did not select this column, the value defaults to 0 instead of failing.
        _tmpDepartureLatitude = 0;
      } else {
        _tmpDepartureLatitude = cursor.getDouble(_cursorIndexOfDepartureLatitude);
      }
      final double _tmpDepartureLongitude;
      if (_cursorIndexOfDepartureLongitude == -1) {
        _tmpDepartureLongitude = 0;
      } else {
        _tmpDepartureLongitude = cursor.getDouble(_cursorIndexOfDepartureLongitude);
      }
      final double _tmpArrivalLatitude;
      if (_cursorIndexOfArrivalLatitude == -1) {
        _tmpArrivalLatitude = 0;
      } else {
        _tmpArrivalLatitude = cursor.getDouble(_cursorIndexOfArrivalLatitude);
      }
      final double _tmpArrivalLongitude;
      if (_cursorIndexOfArrivalLongitude == -1) {
        _tmpArrivalLongitude = 0;
      } else {
        _tmpArrivalLongitude = cursor.getDouble(_cursorIndexOfArrivalLongitude);
      }
      final Date _tmpStartDate;
      if (_cursorIndexOfStartDate == -1) {
        _tmpStartDate = null;
      } else {
        final Long _tmp;
        // The date column is checked for NULL on its own, because the boxed Long can carry null
        // into Converters.fromTimestamp, unlike the primitive columns.
        if (cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfStartDate);
        }
        _tmpStartDate = Converters.fromTimestamp(_tmp);
      }
      final double _tmpDuration;
      if (_cursorIndexOfDuration == -1) {
        _tmpDuration = 0;
      } else {
        _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
      }
      final double _tmpDistance;
      if (_cursorIndexOfDistance == -1) {
        _tmpDistance = 0;
      } else {
        _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
      }
      _tmpInformationData = new InformationData(_tmpDepartureCity,_tmpArrivalCity,_tmpDepartureAddress,_tmpArrivalAddress,_tmpDepartureLatitude,_tmpDepartureLongitude,_tmpArrivalLatitude,_tmpArrivalLongitude,_tmpStartDate,_tmpDuration,_tmpDistance);
    }  else  {
      _tmpInformationData = null;
    }
    final ConditionData _tmpConditionData;
    // Applies the same rule as InformationData: ConditionData is created only when any of its four
    // columns holds a value.
    if (((_cursorIndexOfDayTimeTrip!=-1 && !cursor.isNull(_cursorIndexOfDayTimeTrip)) || (_cursorIndexOfWeekDay!=-1 && !cursor.isNull(_cursorIndexOfWeekDay))) || (_cursorIndexOfWeather!=-1 && !cursor.isNull(_cursorIndexOfWeather)) || (_cursorIndexOfContext!=-1 && !cursor.isNull(_cursorIndexOfContext))) {
      final boolean _tmpDayTimeTrip;
      final int _tmp_1;
      if (_cursorIndexOfDayTimeTrip == -1) {
        // When the column is absent, the value falls back to 0, which becomes false on the next
        // line.
        _tmp_1 = 0;
      } else {
        _tmp_1 = cursor.getInt(_cursorIndexOfDayTimeTrip);
      }
      _tmpDayTimeTrip = _tmp_1 != 0;
      final boolean _tmpWeekDay;
      final int _tmp_2;
      if (_cursorIndexOfWeekDay == -1) {
        _tmp_2 = 0;
      } else {
        _tmp_2 = cursor.getInt(_cursorIndexOfWeekDay);
      }
      _tmpWeekDay = _tmp_2 != 0;
      final Weather _tmpWeather;
      if (_cursorIndexOfWeather == -1) {
        _tmpWeather = null;
      } else {
        final Integer _tmp_3;
        // A NULL weather code reaches Converters as null rather than as 0, so the converter
        // decides how to map it.
        if (cursor.isNull(_cursorIndexOfWeather)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = cursor.getInt(_cursorIndexOfWeather);
        }
        _tmpWeather = Converters.intToWeather(_tmp_3);
      }
      final Context _tmpContext;
      if (_cursorIndexOfContext == -1) {
        _tmpContext = null;
      } else {
        final Integer _tmp_4;
        if (cursor.isNull(_cursorIndexOfContext)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = cursor.getInt(_cursorIndexOfContext);
        }
        _tmpContext = Converters.intToContext(_tmp_4);
      }
      _tmpConditionData = new ConditionData(_tmpDayTimeTrip,_tmpWeekDay,_tmpWeather,_tmpContext);
    }  else  {
      _tmpConditionData = null;
    }
    final ManualTripManeuverData _tmpManeuverData;
    // ManeuverData uses the no-arg constructor plus setters, and it is created only if any of its
    // nine count columns is non-NULL. Columns missing from the query are not set, so those counts
    // keep whatever value the constructor gives.
    if (((((((((_cursorIndexOfNbStraightReverseDrivings!=-1 && !cursor.isNull(_cursorIndexOfNbStraightReverseDrivings)) || (_cursorIndexOfNbCurveReverseDrivings!=-1 && !cursor.isNull(_cursorIndexOfNbCurveReverseDrivings))) || (_cursorIndexOfNbTurns!=-1 && !cursor.isNull(_cursorIndexOfNbTurns))) || (_cursorIndexOfNbHillStarts!=-1 && !cursor.isNull(_cursorIndexOfNbHillStarts))) || (_cursorIndexOfNbRoundAbouts!=-1 && !cursor.isNull(_cursorIndexOfNbRoundAbouts))) || (_cursorIndexOfNbEmergencyStops!=-1 && !cursor.isNull(_cursorIndexOfNbEmergencyStops))) || (_cursorIndexOfNbAngledParkings!=-1 && !cursor.isNull(_cursorIndexOfNbAngledParkings))) || (_cursorIndexOfNbParallelParkings!=-1 && !cursor.isNull(_cursorIndexOfNbParallelParkings))) || (_cursorIndexOfNbBayParkings!=-1 && !cursor.isNull(_cursorIndexOfNbBayParkings))) {
      _tmpManeuverData = new ManualTripManeuverData();
      if (_cursorIndexOfNbStraightReverseDrivings != -1) {
        final int _tmpNbStraightReverseDrivings;
        // A NULL in a selected column is read through getInt, which gives 0 on an Android cursor.
        // That happens when another maneuver column triggered the object's creation.
        _tmpNbStraightReverseDrivings = cursor.getInt(_cursorIndexOfNbStraightReverseDrivings);
        _tmpManeuverData.setNbStraightReverseDrivings(_tmpNbStraightReverseDrivings);
      }
      if (_cursorIndexOfNbCurveReverseDrivings != -1) {
        final int _tmpNbCurveReverseDrivings;
        _tmpNbCurveReverseDrivings = cursor.getInt(_cursorIndexOfNbCurveReverseDrivings);
        _tmpManeuverData.setNbCurveReverseDrivings(_tmpNbCurveReverseDrivings);
      }
      if (_cursorIndexOfNbTurns != -1) {
        final int _tmpNbTurns;
        _tmpNbTurns = cursor.getInt(_cursorIndexOfNbTurns);
        _tmpManeuverData.setNbTurns(_tmpNbTurns);
      }
      if (_cursorIndexOfNbHillStarts != -1) {
        final int _tmpNbHillStarts;
        _tmpNbHillStarts = cursor.getInt(_cursorIndexOfNbHillStarts);
        _tmpManeuverData.setNbHillStarts(_tmpNbHillStarts);
      }
      if (_cursorIndexOfNbRoundAbouts != -1) {
        final int _tmpNbRoundAbouts;
        _tmpNbRoundAbouts = cursor.getInt(_cursorIndexOfNbRoundAbouts);
        _tmpManeuverData.setNbRoundAbouts(_tmpNbRoundAbouts);
      }
      if (_cursorIndexOfNbEmergencyStops != -1) {
        final int _tmpNbEmergencyStops;
        _tmpNbEmergencyStops = cursor.getInt(_cursorIndexOfNbEmergencyStops);
        _tmpManeuverData.setNbEmergencyStops(_tmpNbEmergencyStops);
      }
      if (_cursorIndexOfNbAngledParkings != -1) {
        final int _tmpNbAngledParkings;
        _tmpNbAngledParkings = cursor.getInt(_cursorIndexOfNbAngledParkings);
        _tmpManeuverData.setNbAngledParkings(_tmpNbAngledParkings);
      }
      if (_cursorIndexOfNbParallelParkings != -1) {
        final int _tmpNbParallelParkings;
        _tmpNbParallelParkings = cursor.getInt(_cursorIndexOfNbParallelParkings);
        _tmpManeuverData.setNbParallelParkings(_tmpNbParallelParkings);
      }
      if (_cursorIndexOfNbBayParkings != -1) {
        final int _tmpNbBayParkings;
        _tmpNbBayParkings = cursor.getInt(_cursorIndexOfNbBayParkings);
        _tmpManeuverData.setNbBayParkings(_tmpNbBayParkings);
      }
    }  else  {
      _tmpManeuverData = null;
    }
    final ManualTripEvaluationData _tmpEvaluationData;
    if ((_cursorIndexOfEvaluation!=-1 && !cursor.isNull(_cursorIndexOfEvaluation)) || (_cursorIndexOfComment!=-1 && !cursor.isNull(_cursorIndexOfComment))) {
      // Follows the same creation rule with two columns: a stored comment alone is enough to
      // create the evaluation object.
      _tmpEvaluationData = new ManualTripEvaluationData();
      if (_cursorIndexOfEvaluation != -1) {
        final int _tmpEvaluation;
        _tmpEvaluation = cursor.getInt(_cursorIndexOfEvaluation);
        _tmpEvaluationData.setEvaluation(_tmpEvaluation);
      }
      if (_cursorIndexOfComment != -1) {
        final String _tmpComment;
        // getString returns null for a NULL comment, so a missing comment stays null instead of
        // becoming empty text.
        _tmpComment = cursor.getString(_cursorIndexOfComment);
        _tmpEvaluationData.setComment(_tmpComment);
      }
    }  else  {
      _tmpEvaluationData = null;
    }
    // All four nested parts may be null here, and the trip itself is always returned non-null for
    // any row.
    return new ManualTrip(_tmpTripId,_tmpInformationData,_tmpConditionData,_tmpManeuverData,_tmpEvaluationData);
  }
}
