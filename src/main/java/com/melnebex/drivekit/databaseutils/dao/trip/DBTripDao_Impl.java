/*
 * Implements the trip DAO over a RoomDatabase. One INSERT OR REPLACE statement writes every DBTrip
 * field, turning dates into Long timestamps, value blocks into text through Converters and
 * booleans into 1 or 0. Delete matches on itinId, and clearTable empties the table, with each
 * write wrapped in a transaction. Reads run a caller-supplied query and map each cursor row back
 * through the same Converters. findTrips and findOneTrip then run, in one transaction, one IN
 * query per related table for each batch of trip ids, and attach the grouped rows to each trip in
 * input order.
 */
package com.melnebex.drivekit.databaseutils.dao.trip;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.DriveKitDatabaseManager;
import com.melnebex.drivekit.databaseutils.entity.BrakeWear;
import com.melnebex.drivekit.databaseutils.entity.Call;
import com.melnebex.drivekit.databaseutils.entity.DBTrip;
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode;
import com.melnebex.drivekit.databaseutils.entity.DriverDistraction;
import com.melnebex.drivekit.databaseutils.entity.EcoDriving;
import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.EvaluationData;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimation;
import com.melnebex.drivekit.databaseutils.entity.FuelEstimationDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.Logbook;
import com.melnebex.drivekit.databaseutils.entity.ManeuverData;
import com.melnebex.drivekit.databaseutils.entity.Pollutants;
import com.melnebex.drivekit.databaseutils.entity.Safety;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.SafetyEvent;
import com.melnebex.drivekit.databaseutils.entity.SpeedLimitContext;
import com.melnebex.drivekit.databaseutils.entity.SpeedingStatistics;
import com.melnebex.drivekit.databaseutils.entity.TireWear;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Room DAO for the DBTrip table, keyed by itinId. The trip's value blocks are stored as JSON text, its logbook embedded
 * (Logbook_ columns). findTrips and findOneTrip load each trip with the rows of its other tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DBTripDao_Impl extends DBTripDao {
  // The database that every statement and transaction runs on. __withRelations also casts it to
  // the manager type to reach the related tables' DAOs, so it must be an instance of that class.
  private final RoomDatabase __db;

  // Writes whole trips with INSERT OR REPLACE, so storing a trip whose itinId already exists
  // replaces that row instead of failing.
  private final EntityInsertionAdapter<DBTrip> __insertionAdapterOfDBTrip;

  // Deletes by itinId alone; the other fields of the passed trip play no part.
  private final EntityDeletionOrUpdateAdapter<DBTrip> __deletionAdapterOfDBTrip;

  // Held so clearTable reuses one compiled DELETE; it must be released after each use.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Only creates the statement adapters; no SQL runs until a DAO method is called.
  public DBTripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBTrip = new EntityInsertionAdapter<DBTrip>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions follow this column list. bind must fill position 1 with itinId
        // through position 26 with Logbook_updateDate in the same order, so a column added here
        // needs its bind at the matching index.
        return "INSERT OR REPLACE INTO `DBTrip` (`itinId`,`vehicleId`,`startDate`,`endDate`,`tripStatistics`,`evaluationData`,`safety`,`ecoDriving`,`fuelEstimation`,`maneuverData`,`driverDistraction`,`metaData`,`speedingStatistics`,`pollutants`,`tireWear`,`brakeWear`,`transportationMode`,`departureCity`,`arrivalCity`,`departureAddress`,`arrivalAddress`,`unscored`,`safetyEventsSynced`,`declaredTransportationMode`,`Logbook_status`,`Logbook_updateDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Maps each field to its placeholder. Null values are bound as SQL NULL rather than skipped,
      // so a replaced row never keeps an older value.
      @Override
      public void bind(SupportSQLiteStatement stmt, DBTrip value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
        if (value.getVehicleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVehicleId());
        }
        // Dates pass through Converters as Long timestamps; a null date or a null conversion
        // result is stored as NULL.
        final Long _tmp_2 = Converters.dateToTimestamp(value.getStartDate());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        final Long _tmp_3 = Converters.dateToTimestamp(value.getEndDate());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_3);
        }
        // Each structured block is stored as one text column made by its Converters function, and
        // the cursor converter reads it back with the matching string-to-object function.
        final String _tmp_4 = Converters.tripStatisticsToString(value.getTripStatistics());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final String _tmp_5 = Converters.evaluationDataToString(value.getEvaluationData());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6 = Converters.safetyToString(value.getSafety());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        final String _tmp_7 = Converters.ecoDrivingToString(value.getEcoDriving());
        if (_tmp_7 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_7);
        }
        final String _tmp_8 = Converters.fuelEstimationToString(value.getFuelEstimation());
        if (_tmp_8 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_8);
        }
        final String _tmp_9 = Converters.maneuverDataToString(value.getManeuverData());
        if (_tmp_9 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_9);
        }
        final String _tmp_10 = Converters.driverDistractionToString(value.getDriverDistraction());
        if (_tmp_10 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_10);
        }
        final String _tmp_11 = Converters.mapToString(value.getMetaData());
        if (_tmp_11 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_11);
        }
        final String _tmp_12 = Converters.speedingStatisticsToString(value.getSpeedingStatistics());
        if (_tmp_12 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_12);
        }
        final String _tmp_13 = Converters.pollutantsToString(value.getPollutants());
        if (_tmp_13 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_13);
        }
        final String _tmp_14 = Converters.tireWearToString(value.getTireWear());
        if (_tmp_14 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_14);
        }
        final String _tmp_15 = Converters.brakeWearToString(value.getBrakeWear());
        if (_tmp_15 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_15);
        }
        // transportationMode is a primitive, so it is always written and never NULL.
        stmt.bindLong(17, value.getTransportationMode());
        if (value.getDepartureCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDepartureCity());
        }
        if (value.getArrivalCity() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getArrivalCity());
        }
        if (value.getDepartureAddress() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDepartureAddress());
        }
        if (value.getArrivalAddress() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getArrivalAddress());
        }
        // Booleans are stored as 1 or 0; the cursor converter reads any non-zero value as true.
        stmt.bindLong(22, value.getUnscored() ? 1 : 0);
        stmt.bindLong(23, value.getSafetyEventsSynced() ? 1 : 0);
        final String _tmp_23 = Converters.declaredTransportationModeToString(value.getDeclaredTransportationMode());
        if (_tmp_23 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_23);
        }
        // The logbook is embedded: its two columns are NULL when the trip has none.
        final Logbook _tmpLogbook = value.getLogbook();
        // Example: a logbook with status 2 and no update date writes 2 and NULL.
        if (_tmpLogbook != null) {
          stmt.bindLong(25, _tmpLogbook.getStatus());
          final Long _tmpLogbookDate = Converters.dateToTimestamp(_tmpLogbook.getUpdateDate());
          if (_tmpLogbookDate == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmpLogbookDate);
          }
        } else {
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    // Matches on `itinId` = ?. A trip with a null itinId binds NULL, which compares equal to no
    // row, so nothing is deleted.
    this.__deletionAdapterOfDBTrip = new EntityDeletionOrUpdateAdapter<DBTrip>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DBTrip` WHERE `itinId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBTrip value) {
        if (value.getItinId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItinId());
        }
      }
    };
    // Statement behind clearTable; it deletes every row with no condition.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dbtrip";
        return _query;
      }
    };
  }

  // Inserts or replaces one trip inside a transaction. If the write throws, endTransaction runs
  // without the success mark and the change is rolled back.
  @Override
  public void insert(final DBTrip entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction, so a failure on any trip rolls back every trip of
  // the call.
  @Override
  public void insert(final List<? extends DBTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBTrip.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose itinId matches the trip; a trip with no stored row changes nothing and
  // raises no error.
  @Override
  public void delete(final DBTrip entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBTrip.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every listed trip by itinId in one transaction, all or none.
  @Override
  public void delete(final List<? extends DBTrip> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDBTrip.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction and released in finally after the transaction
  // ends, so it is handed back for reuse even when the delete throws.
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

  // Runs the caller's query and converts every row; an empty result gives an empty list. The
  // cursor is closed in finally even if a conversion throws.
  @Override
  public List<DBTrip> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<DBTrip> _result = new ArrayList<DBTrip>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDBTrip(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Converts only the first row: further rows are ignored, and an empty result gives null. The
  // query's own ordering therefore decides which trip is returned.
  @Override
  public DBTrip findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDBTrip(_cursor) : null;
    } finally {
      _cursor.close();
    }
  }

  // Reads trips and their related rows in one transaction, so all the queries see the same data;
  // otherwise a write between them could attach rows that no longer match. Trips with no related
  // rows still appear, with empty lists.
  @Override
  public List<TripWithRelations> findTrips(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<TripWithRelations> _result = __withRelations(find(query));
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Works like findTrips for the first matching trip: null when the query finds none, otherwise a
  // one-element batch loaded through __withRelations.
  @Override
  public TripWithRelations findOneTrip(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final DBTrip _trip = findOne(query);
      final TripWithRelations _result = _trip == null ? null : __withRelations(Collections.singletonList(_trip)).get(0);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Loads the related rows of the trips, by batches of at most MAX_BIND_PARAMETER_CNT itinIds.
   */
  private List<TripWithRelations> __withRelations(final List<DBTrip> trips) {
    // Without this cast the related tables' DAOs are out of reach; it throws ClassCastException if
    // the database is another class.
    final DriveKitDatabaseManager _manager = (DriveKitDatabaseManager) __db;
    final List<TripWithRelations> _result = new ArrayList<TripWithRelations>(trips.size());
    // Walks the trips in windows of MAX_BIND_PARAMETER_CNT because each IN clause binds one
    // parameter per id. With a limit of 999, 2500 trips make batches of 999, 999 and 502, and each
    // batch runs seven queries.
    for (int _start = 0; _start < trips.size(); _start += RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      final List<DBTrip> _batch = trips.subList(_start, Math.min(trips.size(), _start + RoomDatabase.MAX_BIND_PARAMETER_CNT));
      final Object[] _itinIds = new Object[_batch.size()];
      for (int _i = 0; _i < _itinIds.length; _i++) {
        _itinIds[_i] = _batch.get(_i).getItinId();
      }
      // Builds one placeholder per id; for example, two ids give WHERE `itinId` IN (?,?). The same
      // clause and id array serve all seven queries.
      final String _where = " WHERE `itinId` IN (" + String.join(",", Collections.nCopies(_itinIds.length, "?")) + ")";
      // Each related table is read through its own DAO's find and grouped by itinId, so matching a
      // trip costs one map lookup instead of a scan.
      final Map<String, List<SafetyEvent>> _safetyEvents = __groupByItinId(_manager.safetyEventDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `SafetyEvent`" + _where, _itinIds)), SafetyEvent::getItinId);
      final Map<String, List<Call>> _calls = __groupByItinId(_manager.callDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `Call`" + _where, _itinIds)), Call::getItinId);
      final Map<String, List<EcoDrivingContext>> _ecoDrivingContexts = __groupByItinId(_manager.ecoDrivingDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `EcoDrivingContext`" + _where, _itinIds)), EcoDrivingContext::getItinId);
      final Map<String, List<FuelEstimationDrivingContext>> _fuelEstimationDrivingContexts = __groupByItinId(_manager.festDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `FuelEstimationDrivingContext`" + _where, _itinIds)), FuelEstimationDrivingContext::getItinId);
      final Map<String, List<SafetyContext>> _safetyContexts = __groupByItinId(_manager.safetyDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `SafetyContext`" + _where, _itinIds)), SafetyContext::getItinId);
      final Map<String, List<SpeedLimitContext>> _speedLimitContexts = __groupByItinId(_manager.speedLimitContext().find(
          new SimpleSQLiteQuery("SELECT * FROM `SpeedLimitContext`" + _where, _itinIds)), SpeedLimitContext::getItinId);
      final Map<String, List<TripAdvice>> _tripAdvices = __groupByItinId(_manager.tripAdviceDao().find(
          new SimpleSQLiteQuery("SELECT * FROM `TripAdvice`" + _where, _itinIds)), TripAdvice::getItinId);
      // Trips are wrapped in batch order, so the result keeps the order of the input list.
      for (DBTrip _trip : _batch) {
        final String _itinId = _trip.getItinId();
        final TripWithRelations _item = new TripWithRelations(_trip);
        // Every relation is set, to an empty list when no row matched, so callers get no null
        // lists from here.
        _item.setSafetyEvents(__rowsOf(_safetyEvents, _itinId));
        _item.setCalls(__rowsOf(_calls, _itinId));
        _item.setEcoDrivingContexts(__rowsOf(_ecoDrivingContexts, _itinId));
        _item.setFuelEstimationDrivingContexts(__rowsOf(_fuelEstimationDrivingContexts, _itinId));
        _item.setSafetyContexts(__rowsOf(_safetyContexts, _itinId));
        _item.setSpeedLimitContexts(__rowsOf(_speedLimitContexts, _itinId));
        _item.setTripAdvices(__rowsOf(_tripAdvices, _itinId));
        _result.add(_item);
      }
    }
    return _result;
  }

  // Groups rows into lists by the key the function returns and keeps query order within each list.
  // Duplicate rows are kept, and HashMap accepts a null key. Example: rows for a, b, a give
  // a→[first, third] and b→[second].
  private static <T> Map<String, List<T>> __groupByItinId(final List<T> rows, final Function<T, String> itinId) {
    final Map<String, List<T>> _map = new HashMap<String, List<T>>();
    for (T _row : rows) {
      List<T> _list = _map.get(itinId.apply(_row));
      if (_list == null) {
        _list = new ArrayList<T>();
        _map.put(itinId.apply(_row), _list);
      }
      _list.add(_row);
    }
    return _map;
  }

  // Returns the grouped list itself, not a copy, or a new empty list when the id had no rows. If a
  // batch holds the same itinId twice, both trips get the same list instance.
  private static <T> List<T> __rowsOf(final Map<String, List<T>> rows, final String itinId) {
    final List<T> _list = rows.get(itinId);
    return _list == null ? new ArrayList<T>() : _list;
  }

  // Rebuilds one DBTrip from the cursor's current row. Each column is looked up by name, so any
  // projection, including SELECT *, works. itinId goes through the constructor, and each other
  // field is set only when its column is present.
  private DBTrip __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityDBTrip(Cursor cursor) {
    // A column absent from the projection has index -1 and leaves its field at its default.
    final int _cursorIndexOfItinId = cursor.getColumnIndex("itinId");
    final int _cursorIndexOfVehicleId = cursor.getColumnIndex("vehicleId");
    final int _cursorIndexOfStartDate = cursor.getColumnIndex("startDate");
    final int _cursorIndexOfEndDate = cursor.getColumnIndex("endDate");
    final int _cursorIndexOfTripStatistics = cursor.getColumnIndex("tripStatistics");
    final int _cursorIndexOfEvaluationData = cursor.getColumnIndex("evaluationData");
    final int _cursorIndexOfSafety = cursor.getColumnIndex("safety");
    final int _cursorIndexOfEcoDriving = cursor.getColumnIndex("ecoDriving");
    final int _cursorIndexOfFuelEstimation = cursor.getColumnIndex("fuelEstimation");
    final int _cursorIndexOfManeuverData = cursor.getColumnIndex("maneuverData");
    final int _cursorIndexOfDriverDistraction = cursor.getColumnIndex("driverDistraction");
    final int _cursorIndexOfMetaData = cursor.getColumnIndex("metaData");
    final int _cursorIndexOfSpeedingStatistics = cursor.getColumnIndex("speedingStatistics");
    final int _cursorIndexOfPollutants = cursor.getColumnIndex("pollutants");
    final int _cursorIndexOfTireWear = cursor.getColumnIndex("tireWear");
    final int _cursorIndexOfBrakeWear = cursor.getColumnIndex("brakeWear");
    final int _cursorIndexOfTransportationMode = cursor.getColumnIndex("transportationMode");
    final int _cursorIndexOfDepartureCity = cursor.getColumnIndex("departureCity");
    final int _cursorIndexOfArrivalCity = cursor.getColumnIndex("arrivalCity");
    final int _cursorIndexOfDepartureAddress = cursor.getColumnIndex("departureAddress");
    final int _cursorIndexOfArrivalAddress = cursor.getColumnIndex("arrivalAddress");
    final int _cursorIndexOfUnscored = cursor.getColumnIndex("unscored");
    final int _cursorIndexOfSafetyEventsSynced = cursor.getColumnIndex("safetyEventsSynced");
    final int _cursorIndexOfDeclaredTransportationMode = cursor.getColumnIndex("declaredTransportationMode");
    final int _cursorIndexOfLogbookStatus = cursor.getColumnIndex("Logbook_status");
    final int _cursorIndexOfLogbookUpdateDate = cursor.getColumnIndex("Logbook_updateDate");
    final String _tmpItinId;
    _tmpItinId = _cursorIndexOfItinId == -1 ? null : cursor.getString(_cursorIndexOfItinId);
    final DBTrip _entity = new DBTrip(_tmpItinId);
    if (_cursorIndexOfVehicleId != -1) {
      _entity.setVehicleId(cursor.getString(_cursorIndexOfVehicleId));
    }
    if (_cursorIndexOfStartDate != -1) {
      // A NULL timestamp becomes null before conversion, so getLong's value for NULL is never
      // turned into a date.
      _entity.setStartDate(Converters.fromTimestamp(cursor.isNull(_cursorIndexOfStartDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfStartDate))));
    }
    if (_cursorIndexOfEndDate != -1) {
      _entity.setEndDate(Converters.fromTimestamp(cursor.isNull(_cursorIndexOfEndDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfEndDate))));
    }
    if (_cursorIndexOfTripStatistics != -1) {
      // Text blocks go through the matching Converters string-to-object function, which receives
      // null for a NULL column.
      _entity.setTripStatistics(Converters.stringToTripStatistics(cursor.getString(_cursorIndexOfTripStatistics)));
    }
    if (_cursorIndexOfEvaluationData != -1) {
      _entity.setEvaluationData(Converters.stringToEvaluationData(cursor.getString(_cursorIndexOfEvaluationData)));
    }
    if (_cursorIndexOfSafety != -1) {
      _entity.setSafety(Converters.stringToSafety(cursor.getString(_cursorIndexOfSafety)));
    }
    if (_cursorIndexOfEcoDriving != -1) {
      _entity.setEcoDriving(Converters.stringToEcoDriving(cursor.getString(_cursorIndexOfEcoDriving)));
    }
    if (_cursorIndexOfFuelEstimation != -1) {
      _entity.setFuelEstimation(Converters.stringToFuelEstimation(cursor.getString(_cursorIndexOfFuelEstimation)));
    }
    if (_cursorIndexOfManeuverData != -1) {
      _entity.setManeuverData(Converters.stringToManeuverData(cursor.getString(_cursorIndexOfManeuverData)));
    }
    if (_cursorIndexOfDriverDistraction != -1) {
      _entity.setDriverDistraction(Converters.stringToDriverDistraction(cursor.getString(_cursorIndexOfDriverDistraction)));
    }
    if (_cursorIndexOfMetaData != -1) {
      _entity.setMetaData(Converters.stringToMap(cursor.getString(_cursorIndexOfMetaData)));
    }
    if (_cursorIndexOfSpeedingStatistics != -1) {
      _entity.setSpeedingStatistics(Converters.stringToSpeedingStatistics(cursor.getString(_cursorIndexOfSpeedingStatistics)));
    }
    if (_cursorIndexOfPollutants != -1) {
      _entity.setPollutants(Converters.stringToPollutants(cursor.getString(_cursorIndexOfPollutants)));
    }
    if (_cursorIndexOfTireWear != -1) {
      _entity.setTireWear(Converters.stringToTireWear(cursor.getString(_cursorIndexOfTireWear)));
    }
    if (_cursorIndexOfBrakeWear != -1) {
      _entity.setBrakeWear(Converters.stringToBrakeWear(cursor.getString(_cursorIndexOfBrakeWear)));
    }
    if (_cursorIndexOfTransportationMode != -1) {
      _entity.setTransportationMode(cursor.getInt(_cursorIndexOfTransportationMode));
    }
    if (_cursorIndexOfDepartureCity != -1) {
      _entity.setDepartureCity(cursor.getString(_cursorIndexOfDepartureCity));
    }
    if (_cursorIndexOfArrivalCity != -1) {
      _entity.setArrivalCity(cursor.getString(_cursorIndexOfArrivalCity));
    }
    if (_cursorIndexOfDepartureAddress != -1) {
      _entity.setDepartureAddress(cursor.getString(_cursorIndexOfDepartureAddress));
    }
    if (_cursorIndexOfArrivalAddress != -1) {
      _entity.setArrivalAddress(cursor.getString(_cursorIndexOfArrivalAddress));
    }
    if (_cursorIndexOfUnscored != -1) {
      _entity.setUnscored(cursor.getInt(_cursorIndexOfUnscored) != 0);
    }
    if (_cursorIndexOfSafetyEventsSynced != -1) {
      _entity.setSafetyEventsSynced(cursor.getInt(_cursorIndexOfSafetyEventsSynced) != 0);
    }
    if (_cursorIndexOfDeclaredTransportationMode != -1) {
      _entity.setDeclaredTransportationMode(Converters.stringToDeclaredTransportationMode(cursor.getString(_cursorIndexOfDeclaredTransportationMode)));
    }
    // The logbook is built only when one of its columns holds a value.
    if ((_cursorIndexOfLogbookStatus != -1 && !cursor.isNull(_cursorIndexOfLogbookStatus)) || (_cursorIndexOfLogbookUpdateDate != -1 && !cursor.isNull(_cursorIndexOfLogbookUpdateDate))) {
      // Example: status 3 with updateDate NULL builds Logbook(3, null), while both NULL leaves the
      // logbook unset. When the status column is absent, status defaults to 0.
      final int _tmpStatus = _cursorIndexOfLogbookStatus == -1 ? 0 : cursor.getInt(_cursorIndexOfLogbookStatus);
      final Date _tmpUpdateDate = _cursorIndexOfLogbookUpdateDate == -1 ? null : Converters.fromTimestamp(cursor.isNull(_cursorIndexOfLogbookUpdateDate) ? null : Long.valueOf(cursor.getLong(_cursorIndexOfLogbookUpdateDate)));
      _entity.setLogbook(new Logbook(_tmpStatus, _tmpUpdateDate));
    }
    return _entity;
  }
}
