/*
 * Stores Vehicle records in an SQLite table through Room and turns query cursors back into Vehicle
 * objects. The constructor builds three statement holders once: an insert-or-replace that binds 32
 * columns, a delete keyed on vehicleId, and a shared statement that empties the table. Each public
 * write runs its holder inside a transaction that commits only if no exception escapes. Both read
 * methods run a caller-supplied query and hand each row to cursorToVehicle, which copies only the
 * columns the query returns and rebuilds Beacon and Bluetooth from their prefixed columns. Every
 * public method first asserts it is not inside a suspending transaction.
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
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Bluetooth;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class VehicleDao_Impl extends VehicleDao {
  /**
   * Database handle that every statement holder is tied to; it also opens and closes the
   * transactions around each write.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and shared by the single and list insert overloads.
   */
  private final EntityInsertionAdapter<Vehicle> __insertionAdapterOfVehicle;

  /**
   * Deletes by vehicleId only, so the other fields of the passed Vehicle have no effect on which
   * row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Vehicle> __deletionAdapterOfVehicle;

  /**
   * Reusable statement for clearTable; each acquire must be matched by a release so later calls
   * can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public VehicleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicle = new EntityInsertionAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key overwrite the stored
        // row instead of failing. Column order here fixes the placeholder numbers used in bind
        // below.
        return "INSERT OR REPLACE INTO `Vehicle` (`vehicleId`,`name`,`brand`,`model`,`version`,`year`,`typeIndex`,`engineIndex`,`power`,`mass`,`consumption`,`autoGearboxNumber`,`engineDisplacement`,`gearboxIndex`,`dqIndex`,`frontTireSize`,`rearTireSize`,`length`,`width`,`height`,`engineCylinderNb`,`driveWheels`,`detectionMode`,`liteConfig`,`ptac`,`extraData`,`Beacon_proximityUuid`,`Beacon_major`,`Beacon_minor`,`Beacon_code`,`Bluetooth_macAddress`,`Bluetooth_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrand());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVersion());
        }
        if (value.getYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getYear());
        }
        // These getters are bound with no null branch, so the values always go in as numbers and
        // never as NULL.
        stmt.bindLong(7, value.getTypeIndex());
        stmt.bindLong(8, value.getEngineIndex());
        stmt.bindDouble(9, value.getPower());
        stmt.bindDouble(10, value.getMass());
        stmt.bindDouble(11, value.getConsumption());
        stmt.bindLong(12, value.getAutoGearboxNumber());
        stmt.bindDouble(13, value.getEngineDisplacement());
        stmt.bindLong(14, value.getGearboxIndex());
        if (value.getDqIndex() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDqIndex());
        }
        if (value.getFrontTireSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFrontTireSize());
        }
        if (value.getRearTireSize() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRearTireSize());
        }
        // Length, width and height are nullable: an absent size is stored as NULL rather than 0,
        // and cursorToVehicle restores it as null.
        if (value.getLength() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getLength());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeight());
        }
        stmt.bindLong(21, value.getEngineCylinderNb());
        stmt.bindLong(22, value.getDriveWheels());
        final Integer _tmp;
        // Detection mode is stored as the integer Converters produces; a null result becomes NULL
        // in the column.
        _tmp = Converters.detectionModeToValue(value.getDetectionMode());
        if (_tmp == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp);
        }
        final int _tmp_1;
        // The boolean is stored as 1 or 0; cursorToVehicle reads any nonzero value back as true.
        _tmp_1 = value.getLiteConfig() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (value.getPtac() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.getPtac());
        }
        final String _tmp_2;
        // The extraData map is stored as a single string made by Converters, or NULL when the
        // converter returns null.
        _tmp_2 = Converters.mapToString(value.getExtraData());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_2);
        }
        // Beacon has no table of its own; its fields are flattened into the four Beacon_ columns
        // of the same row.
        final Beacon _tmpBeacon = value.getBeacon();
        if (_tmpBeacon != null) {
          if (_tmpBeacon.getProximityUuid() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpBeacon.getProximityUuid());
          }
          stmt.bindLong(28, _tmpBeacon.getMajor());
          stmt.bindLong(29, _tmpBeacon.getMinor());
          if (_tmpBeacon.getCode() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpBeacon.getCode());
          }
        } else {
          // A missing Beacon writes NULL to all four columns, so a replace also clears beacon
          // values left from an earlier version of the row, and the read side turns the all-NULL
          // group back into a null Beacon.
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // Bluetooth is flattened the same way into the two Bluetooth_ columns, with NULL in both
        // when it is absent.
        final Bluetooth _tmpBluetooth = value.getBluetooth();
        if (_tmpBluetooth != null) {
          if (_tmpBluetooth.getMacAddress() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindString(31, _tmpBluetooth.getMacAddress());
          }
          if (_tmpBluetooth.getName() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpBluetooth.getName());
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
      }
    };
    // The delete statement is keyed only on vehicleId, matching the insert's column set by name.
    this.__deletionAdapterOfVehicle = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Vehicle` WHERE `vehicleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Vehicle value) {
        // A null id binds NULL, and in SQL vehicleId = NULL is never true, so such a delete
        // removes no row.
        if (value.getVehicleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names without regard to case, so vehicle here is the same table as
        // Vehicle in the other statements.
        final String _query = "DELETE FROM vehicle";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Vehicle entity) {
    // Fails fast when called from inside a suspending transaction, where this blocking call could
    // not safely join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicle.insert(entity);
      // Marking success only after the insert returns means an exception skips this line, and
      // endTransaction then rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends Vehicle> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so either every Vehicle is written or, on an
      // exception, none are.
      __insertionAdapterOfVehicle.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Vehicle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose vehicleId matches; the count of deleted rows that handle returns is
      // discarded.
      __deletionAdapterOfVehicle.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends Vehicle> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure part way through undoes the earlier
      // deletes too.
      __deletionAdapterOfVehicle.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and released in the finally
    // block, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the number of affected rows is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<Vehicle> find(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given with no cancellation signal; which columns come back
    // depends entirely on that query's projection.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Presizing with the row count avoids growing the list while rows are copied.
      final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
      // A new cursor sits before the first row, so this loop visits every row once, and an empty
      // result yields an empty list rather than null.
      while(_cursor.moveToNext()) {
        final Vehicle _item = cursorToVehicle(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Vehicle findOne(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final Vehicle _result;
      // Only the first row is mapped; any further rows are ignored, and a query with no rows
      // yields null.
      if(_cursor.moveToFirst()) {
        _result = cursorToVehicle(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Maps the cursor's current row to a new Vehicle. Columns are looked up by name, and
   * getColumnIndex gives -1 for a column the query did not select, in which case that field keeps
   * whatever value a freshly constructed Vehicle holds. Indexes are looked up again on every call,
   * once per row in find.
   */
  private Vehicle cursorToVehicle(Cursor _cursor) {
    final int _cursorIndexOfVehicleId = _cursor.getColumnIndex("vehicleId");
    final int _cursorIndexOfName = _cursor.getColumnIndex("name");
    final int _cursorIndexOfBrand = _cursor.getColumnIndex("brand");
    final int _cursorIndexOfModel = _cursor.getColumnIndex("model");
    final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");
    final int _cursorIndexOfYear = _cursor.getColumnIndex("year");
    final int _cursorIndexOfTypeIndex = _cursor.getColumnIndex("typeIndex");
    final int _cursorIndexOfEngineIndex = _cursor.getColumnIndex("engineIndex");
    final int _cursorIndexOfPower = _cursor.getColumnIndex("power");
    final int _cursorIndexOfMass = _cursor.getColumnIndex("mass");
    final int _cursorIndexOfConsumption = _cursor.getColumnIndex("consumption");
    final int _cursorIndexOfAutoGearboxNumber = _cursor.getColumnIndex("autoGearboxNumber");
    final int _cursorIndexOfEngineDisplacement = _cursor.getColumnIndex("engineDisplacement");
    final int _cursorIndexOfGearboxIndex = _cursor.getColumnIndex("gearboxIndex");
    final int _cursorIndexOfDqIndex = _cursor.getColumnIndex("dqIndex");
    final int _cursorIndexOfFrontTireSize = _cursor.getColumnIndex("frontTireSize");
    final int _cursorIndexOfRearTireSize = _cursor.getColumnIndex("rearTireSize");
    final int _cursorIndexOfLength = _cursor.getColumnIndex("length");
    final int _cursorIndexOfWidth = _cursor.getColumnIndex("width");
    final int _cursorIndexOfHeight = _cursor.getColumnIndex("height");
    final int _cursorIndexOfEngineCylinderNb = _cursor.getColumnIndex("engineCylinderNb");
    final int _cursorIndexOfDriveWheels = _cursor.getColumnIndex("driveWheels");
    final int _cursorIndexOfDetectionMode = _cursor.getColumnIndex("detectionMode");
    final int _cursorIndexOfLiteConfig = _cursor.getColumnIndex("liteConfig");
    final int _cursorIndexOfPtac = _cursor.getColumnIndex("ptac");
    final int _cursorIndexOfExtraData = _cursor.getColumnIndex("extraData");
    final int _cursorIndexOfBeaconProximityUuid = _cursor.getColumnIndex("Beacon_proximityUuid");
    final int _cursorIndexOfBeaconMajor = _cursor.getColumnIndex("Beacon_major");
    final int _cursorIndexOfBeaconMinor = _cursor.getColumnIndex("Beacon_minor");
    final int _cursorIndexOfBeaconCode = _cursor.getColumnIndex("Beacon_code");
    final int _cursorIndexOfBluetoothMacAddress = _cursor.getColumnIndex("Bluetooth_macAddress");
    final int _cursorIndexOfBluetoothName = _cursor.getColumnIndex("Bluetooth_name");
    // Embedded objects are only built when at least one of their columns holds a value
    final Beacon _tmpBeacon;
    // A Beacon is created only when at least one of its four columns is present and non-NULL. For
    // a row written from a Vehicle with no Beacon, all four are NULL, the test fails, and the
    // Vehicle gets a null Beacon again, so absence survives a write and read.
    if ((((((_cursorIndexOfBeaconProximityUuid != -1) && !_cursor.isNull(_cursorIndexOfBeaconProximityUuid)) || ((_cursorIndexOfBeaconMajor != -1) && !_cursor.isNull(_cursorIndexOfBeaconMajor))) || ((_cursorIndexOfBeaconMinor != -1) && !_cursor.isNull(_cursorIndexOfBeaconMinor))) || ((_cursorIndexOfBeaconCode != -1) && !_cursor.isNull(_cursorIndexOfBeaconCode)))) {
      _tmpBeacon = new Beacon();
      if (_cursorIndexOfBeaconProximityUuid != -1) {
        _tmpBeacon.setProximityUuid(_cursor.getString(_cursorIndexOfBeaconProximityUuid));
      }
      if (_cursorIndexOfBeaconMajor != -1) {
        _tmpBeacon.setMajor(_cursor.getInt(_cursorIndexOfBeaconMajor));
      }
      if (_cursorIndexOfBeaconMinor != -1) {
        _tmpBeacon.setMinor(_cursor.getInt(_cursorIndexOfBeaconMinor));
      }
      if (_cursorIndexOfBeaconCode != -1) {
        _tmpBeacon.setCode(_cursor.getString(_cursorIndexOfBeaconCode));
      }
    } else  {
      _tmpBeacon = null;
    }
    final Bluetooth _tmpBluetooth;
    // Same rule for Bluetooth: with both columns NULL or missing, no object is made. Unlike Beacon
    // it is built through its constructor, so a missing column is passed as null.
    if ((((_cursorIndexOfBluetoothMacAddress != -1) && !_cursor.isNull(_cursorIndexOfBluetoothMacAddress)) || ((_cursorIndexOfBluetoothName != -1) && !_cursor.isNull(_cursorIndexOfBluetoothName)))) {
      final String _tmpMacAddress;
      if (_cursorIndexOfBluetoothMacAddress == -1) {
        _tmpMacAddress = null;
      } else {
        _tmpMacAddress = _cursor.getString(_cursorIndexOfBluetoothMacAddress);
      }
      final String _tmpName;
      if (_cursorIndexOfBluetoothName == -1) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfBluetoothName);
      }
      _tmpBluetooth = new Bluetooth(_tmpMacAddress,_tmpName);
    } else  {
      _tmpBluetooth = null;
    }
    // Fields are filled through setters on a no-argument Vehicle, so each setter call depends on
    // its column being in the projection.
    final Vehicle _item = new Vehicle();
    if (_cursorIndexOfVehicleId != -1) {
      _item.setVehicleId(_cursor.getString(_cursorIndexOfVehicleId));
    }
    if (_cursorIndexOfName != -1) {
      _item.setName(_cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfBrand != -1) {
      _item.setBrand(_cursor.getString(_cursorIndexOfBrand));
    }
    if (_cursorIndexOfModel != -1) {
      _item.setModel(_cursor.getString(_cursorIndexOfModel));
    }
    if (_cursorIndexOfVersion != -1) {
      _item.setVersion(_cursor.getString(_cursorIndexOfVersion));
    }
    if (_cursorIndexOfYear != -1) {
      _item.setYear(_cursor.getString(_cursorIndexOfYear));
    }
    if (_cursorIndexOfTypeIndex != -1) {
      _item.setTypeIndex(_cursor.getInt(_cursorIndexOfTypeIndex));
    }
    if (_cursorIndexOfEngineIndex != -1) {
      _item.setEngineIndex(_cursor.getInt(_cursorIndexOfEngineIndex));
    }
    if (_cursorIndexOfPower != -1) {
      _item.setPower(_cursor.getDouble(_cursorIndexOfPower));
    }
    if (_cursorIndexOfMass != -1) {
      _item.setMass(_cursor.getDouble(_cursorIndexOfMass));
    }
    if (_cursorIndexOfConsumption != -1) {
      _item.setConsumption(_cursor.getDouble(_cursorIndexOfConsumption));
    }
    if (_cursorIndexOfAutoGearboxNumber != -1) {
      _item.setAutoGearboxNumber(_cursor.getInt(_cursorIndexOfAutoGearboxNumber));
    }
    if (_cursorIndexOfEngineDisplacement != -1) {
      _item.setEngineDisplacement(_cursor.getDouble(_cursorIndexOfEngineDisplacement));
    }
    if (_cursorIndexOfGearboxIndex != -1) {
      _item.setGearboxIndex(_cursor.getInt(_cursorIndexOfGearboxIndex));
    }
    if (_cursorIndexOfDqIndex != -1) {
      _item.setDqIndex(_cursor.getString(_cursorIndexOfDqIndex));
    }
    if (_cursorIndexOfFrontTireSize != -1) {
      _item.setFrontTireSize(_cursor.getString(_cursorIndexOfFrontTireSize));
    }
    if (_cursorIndexOfRearTireSize != -1) {
      _item.setRearTireSize(_cursor.getString(_cursorIndexOfRearTireSize));
    }
    // The isNull check keeps a stored NULL as a null Double instead of letting it be read as a
    // number.
    if (_cursorIndexOfLength != -1) {
      final Double _tmpLength;
      if (_cursor.isNull(_cursorIndexOfLength)) {
        _tmpLength = null;
      } else {
        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
      }
      _item.setLength(_tmpLength);
    }
    if (_cursorIndexOfWidth != -1) {
      final Double _tmpWidth;
      if (_cursor.isNull(_cursorIndexOfWidth)) {
        _tmpWidth = null;
      } else {
        _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
      }
      _item.setWidth(_tmpWidth);
    }
    if (_cursorIndexOfHeight != -1) {
      final Double _tmpHeight;
      if (_cursor.isNull(_cursorIndexOfHeight)) {
        _tmpHeight = null;
      } else {
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
      }
      _item.setHeight(_tmpHeight);
    }
    if (_cursorIndexOfEngineCylinderNb != -1) {
      _item.setEngineCylinderNb(_cursor.getInt(_cursorIndexOfEngineCylinderNb));
    }
    if (_cursorIndexOfDriveWheels != -1) {
      _item.setDriveWheels(_cursor.getInt(_cursorIndexOfDriveWheels));
    }
    // A NULL detection mode reaches the converter as null rather than 0, so the converter decides
    // what null maps to.
    if (_cursorIndexOfDetectionMode != -1) {
      final Integer _tmp;
      if (_cursor.isNull(_cursorIndexOfDetectionMode)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getInt(_cursorIndexOfDetectionMode);
      }
      _item.setDetectionMode(Converters.valueToDetectionMode(_tmp));
    }
    if (_cursorIndexOfLiteConfig != -1) {
      final boolean _tmpLiteConfig;
      final int _tmp_1;
      // Read as an int and tested against zero, for example a stored 1 gives true and 0 gives
      // false, matching the 1 or 0 that bind writes.
      _tmp_1 = _cursor.getInt(_cursorIndexOfLiteConfig);
      _tmpLiteConfig = _tmp_1 != 0;
      _item.setLiteConfig(_tmpLiteConfig);
    }
    if (_cursorIndexOfPtac != -1) {
      final Double _tmpPtac;
      if (_cursor.isNull(_cursorIndexOfPtac)) {
        _tmpPtac = null;
      } else {
        _tmpPtac = _cursor.getDouble(_cursorIndexOfPtac);
      }
      _item.setPtac(_tmpPtac);
    }
    if (_cursorIndexOfExtraData != -1) {
      final String _tmp_2;
      // The raw string, which may be null for a NULL column, goes straight to Converters to
      // rebuild the map.
      _tmp_2 = _cursor.getString(_cursorIndexOfExtraData);
      _item.setExtraData(Converters.stringToMap(_tmp_2));
    }
    // Beacon and Bluetooth are attached last and are null whenever every one of their columns was
    // NULL or missing.
    _item.setBeacon(_tmpBeacon);
    _item.setBluetooth(_tmpBluetooth);
    return _item;
  }
}
