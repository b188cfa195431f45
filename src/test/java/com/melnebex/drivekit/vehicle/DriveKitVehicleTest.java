/*
 * Drives DriveKitVehicle and DriveKitVehiclePicker through their listener-based calls against the
 * local server, then checks the statuses returned and what is left in the local vehicle database.
 * signIn installs a WorkManager that runs work directly on the calling thread, initializes the
 * core and the trip analysis, and signs a fresh driver in. signOut undoes all of that. The answer
 * helper turns each callback into a blocking call, which lets a test chain steps in order. Calls
 * to reset between steps drop the module's state, so the following sync has to fetch again from
 * the server.
 */
package com.melnebex.drivekit.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.melnebex.LocalServerRule;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.Bluetooth;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.vehicle.enums.TruckType;
import com.melnebex.drivekit.vehicle.enums.VehicleBrand;
import com.melnebex.drivekit.vehicle.enums.VehicleCategory;
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus;
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The vehicle jobs through DriveKitVehicle and DriveKitVehiclePicker, as the app and the vehicle screens call them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class DriveKitVehicleTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signIn() throws InterruptedException {
        // as at the app's start: WorkManager, the core, then the trip analysis that follows the vehicles saved
        Executor direct = Runnable::run;
        // Both the WorkManager executor and its task executor run each task immediately, so
        // scheduled vehicle work finishes without waiting on background threads.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(direct).build(), new WorkManagerTaskExecutor(direct), true));
        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        // The trip analysis is initialized with a notification so that it is ready when vehicle
        // changes reach it. The null second argument is passed as given.
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification("Trip", "Recording", android.R.drawable.ic_menu_mylocation), null);
        DriveKit.INSTANCE.reset();
        server.server.registerDriver("vehicle-api-key", "vehicle-user");
        DriveKit.INSTANCE.setApiKey("vehicle-api-key");
        DriveKit.INSTANCE.setUserId("vehicle-user");
        server.await(DriveKit.INSTANCE::isTokenValid);
    }

    @After
    public void signOut() {
        DriveKit.INSTANCE.reset();
        DriveKitVehicle.INSTANCE.reset();
        // WorkManager's network tracker is a process-wide singleton bound to this test's application
        Trackers.setInstance(null);
        // Clearing the delegate means the next test installs its own WorkManager for its own
        // application.
        WorkManagerImpl.setDelegate(null);
    }

    /** Runs {@code call}, which hands its listener's answer to the given consumer, until that answer comes. */
    private <T> T answer(Consumer<Consumer<T>> call) throws InterruptedException {
        // A null value means that no answer has come yet. Every listener must therefore pass
        // something non-null, which is why most callers wrap their statuses and values in a List.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result::set);
        // This polls through the server rule until the listener has set a value, and then returns
        // that first value.
        server.await(() -> result.get() != null);
        return result.get();
    }

    private Vehicle createCar(String name, DetectionMode mode) throws InterruptedException {
        // A fixed car with the version identifier "CAR-RE-CLIO-19-1". Every vehicle this helper
        // creates shares these characteristics and differs only in name and detection mode.
        CarCharacteristics clio = new CarCharacteristics(new VehicleBaseCharacteristics("Renault", "Clio", "1.0 TCe 100", "2019",
                1, 1, 100, 1100, 999, 2, 5.2, 0, "CAR-RE-CLIO-19-1", null, null, 4.05, 1.8, 1.44, 3, 0));
        // The listener's status and vehicle are packed as [status, vehicle], and creation must
        // succeed before the vehicle is returned.
        List<?> created = answer(done -> DriveKitVehicle.INSTANCE.createCarVehicle(clio, name, mode,
                (status, vehicle) -> done.accept(List.of(status, vehicle)), false));
        assertEquals(VehicleManagerStatus.SUCCESS, created.get(0));
        return (Vehicle) created.get(1);
    }

    private List<?> syncVehicles(SynchronizationType type) throws InterruptedException {
        // The result is [status, vehicles], with the vehicles sorted by name in ascending order.
        return answer(done -> DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((status, list) -> done.accept(List.of(status, list)), type));
    }

    @Test
    public void vehicleListIsSyncedFromTheServerAndListenersAreTold() throws InterruptedException {
        // One car is created with GPS detection and one with detection disabled, so after the sync
        // the two can be told apart by mode as well as by name.
        createCar("Zoe's car", DetectionMode.GPS);
        createCar("Anna's car", DetectionMode.DISABLED);
        // The reset drops the vehicles held after creation, so the DEFAULT sync below has to fetch
        // them from the server.
        DriveKitVehicle.INSTANCE.reset();
        AtomicInteger updates = new AtomicInteger();
        // The listener counts its calls. A single server sync is expected to notify it once.
        DriveKitVehicleListener listener = updates::incrementAndGet;
        DriveKitVehicle.INSTANCE.addListener(listener);

        List<?> synced = syncVehicles(SynchronizationType.DEFAULT);

        assertEquals(VehicleSyncStatus.NO_ERROR, synced.get(0));
        List<?> vehicles = (List<?>) synced.get(1);
        // Name ordering puts "Anna's car" before "Zoe's car", so the GPS car comes second.
        assertEquals("Anna's car", ((Vehicle) vehicles.get(0)).getName());
        assertEquals(DetectionMode.GPS, ((Vehicle) vehicles.get(1)).getDetectionMode());
        assertEquals(1, updates.get());
        // A CACHE sync returns CACHE_DATA_ONLY and still returns both vehicles that the DEFAULT
        // sync stored.
        assertEquals(VehicleSyncStatus.CACHE_DATA_ONLY, syncVehicles(SynchronizationType.CACHE).get(0));
        assertEquals(2, ((List<?>) syncVehicles(SynchronizationType.CACHE).get(1)).size());
        DriveKitVehicle.INSTANCE.removeListener(listener);
    }

    @Test
    public void carTruckAndCustomVehiclesAreCreated() throws InterruptedException {
        Vehicle car = createCar("Clio", DetectionMode.GPS);
        // The truck's total weight of 40000 is given as the last argument and is read back through
        // getPtac.
        TruckCharacteristics fh = new TruckCharacteristics(new VehicleBaseCharacteristics("VOLVO", "FH", "FH 460 4x2 Tractor", "2021",
                203, 2, 460, 7600, 12800, 1, 31, 12, "TRK-VO-FH-21-1", null, null, 6, 2.55, 3.9, 6, 1), 40000);
        List<?> truck = answer(done -> DriveKitVehicle.INSTANCE.createTruckVehicle(fh, "Truck", DetectionMode.BEACON,
                (status, vehicle) -> done.accept(List.of(status, vehicle))));
        // A custom vehicle is built from characteristics given in full, under the caller's own id
        // "kit-1".
        VehicleBaseCharacteristics own = new VehicleBaseCharacteristics("Own", "Kit car", null, "1990",
                1, 1, 60, 700, 1200, 2, 6, 0, "", null, null, 3.4, 1.6, 1.1, 4, 1);
        VehicleManagerStatus custom = answer(done -> DriveKitVehicle.INSTANCE.createCustomVehicle(own, "Kit", "kit-1",
                (status, vehicle) -> done.accept(status)));
        // A second custom vehicle that reuses the id "kit-1" is refused with ERROR.
        VehicleManagerStatus sameId = answer(done -> DriveKitVehicle.INSTANCE.createCustomVehicle(own, "Kit again", "kit-1",
                (status, vehicle) -> done.accept(status)));

        assertEquals(VehicleManagerStatus.SUCCESS, truck.get(0));
        assertEquals(Double.valueOf(40000), ((Vehicle) truck.get(1)).getPtac());
        assertEquals(VehicleManagerStatus.SUCCESS, custom);
        assertEquals(VehicleManagerStatus.ERROR, sameId);
        assertEquals("Clio", DbVehicleAccess.INSTANCE.findVehicle(car.getVehicleId()).executeOne().getName());
        // Three vehicles are stored in the end: the car, the truck and one custom vehicle.
        assertEquals(3, DbVehicleAccess.INSTANCE.findVehicles().execute().size());
    }

    @Test
    public void vehiclesAreRenamedDeletedAndSwapGps() throws InterruptedException {
        Vehicle first = createCar("First", DetectionMode.GPS);
        Vehicle second = createCar("Second", DetectionMode.DISABLED);

        // The first car already uses GPS, so moving the second to GPS without the final true flag
        // returns GPS_MODE_ALREADY_EXISTS.
        DetectionModeStatus refused = answer(done -> DriveKitVehicle.INSTANCE.updateDetectionMode(second, DetectionMode.GPS, done::accept, false));
        // With the flag set to true the same change succeeds, and the second car takes over GPS.
        DetectionModeStatus swapped = answer(done -> DriveKitVehicle.INSTANCE.updateDetectionMode(second, DetectionMode.GPS, done::accept, true));
        VehicleManagerStatus renamed = answer(done -> DriveKitVehicle.INSTANCE.renameVehicle("Renamed", second, done::accept));
        // The first car is deleted after the swap, so only the renamed second car is left.
        VehicleManagerStatus deleted = answer(done -> DriveKitVehicle.INSTANCE.deleteVehicle(first, done::accept));

        assertEquals(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS, refused);
        assertEquals(DetectionModeStatus.SUCCESS, swapped);
        assertEquals(VehicleManagerStatus.SUCCESS, renamed);
        assertEquals(VehicleManagerStatus.SUCCESS, deleted);
        // Resetting before the sync makes the check rely on what the server kept, not on local
        // state.
        DriveKitVehicle.INSTANCE.reset();
        List<?> vehicles = (List<?>) syncVehicles(SynchronizationType.DEFAULT).get(1);
        assertEquals(1, vehicles.size());
        assertEquals("Renamed", ((Vehicle) vehicles.get(0)).getName());
        assertEquals(DetectionMode.GPS, ((Vehicle) vehicles.get(0)).getDetectionMode());
    }

    @Test
    public void beaconAndBluetoothArePairedAndAPairedBeaconIsRefusedElsewhere() throws InterruptedException {
        Vehicle first = createCar("First", DetectionMode.BEACON);
        Vehicle second = createCar("Second", DetectionMode.BEACON);
        // Looking up "MBX-0001" returns [status, beacon]. The beacon is expected with major 100.
        List<?> found = answer(done -> DriveKitVehicle.INSTANCE.getBeaconByUniqueId("MBX-0001", (status, beacon) -> done.accept(List.of(status, beacon))));
        Beacon beacon = (Beacon) found.get(1);

        VehicleBeaconStatus added = answer(done -> DriveKitVehicle.INSTANCE.addBeaconToVehicle(beacon, first, done::accept));
        // A beacon already paired with the first car is refused for the second with
        // UNAVAILABLE_BEACON.
        VehicleBeaconStatus taken = answer(done -> DriveKitVehicle.INSTANCE.addBeaconToVehicle(beacon, second, done::accept));
        VehicleBeaconBatteryStatus battery = answer(done -> DriveKitVehicle.INSTANCE.updateBeaconBatteryLevel(beacon, 80, done::accept));
        Beacon other = (Beacon) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.getBeaconByUniqueId("MBX-0002", (status, b) -> done.accept(List.of(status, b))))).get(1);
        // changeBeaconToVehicle puts the second beacon in place of the one the first car already
        // has.
        VehicleBeaconStatus changed = answer(done -> DriveKitVehicle.INSTANCE.changeBeaconToVehicle(other, first, done::accept));
        // Removing the first car's beacon leaves its stored vehicle with a null beacon.
        VehicleBeaconRemoveStatus removed = answer(done -> DriveKitVehicle.INSTANCE.removeBeaconToVehicle(first, done::accept));
        // An id that matches no beacon returns UNKNOWN_BEACON as the status. Only the status is
        // kept.
        VehicleBeaconInfoStatus unknown = (VehicleBeaconInfoStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.getBeaconByUniqueId("NONE", (status, b) -> done.accept(List.of(status, b))))).get(0);
        // Bluetooth pairing and unpairing are run on the second car.
        VehicleBluetoothStatus bluetooth = answer(done -> DriveKitVehicle.INSTANCE.addBluetoothToVehicle(new Bluetooth("00:11:22:33:44:55", "Car kit"), second, done::accept));
        VehicleRemoveBluetoothStatus unpaired = answer(done -> DriveKitVehicle.INSTANCE.removeBluetoothToVehicle(second, done::accept));

        assertEquals(VehicleBeaconInfoStatus.SUCCESS, found.get(0));
        assertEquals(100, beacon.getMajor());
        assertEquals(VehicleBeaconStatus.SUCCESS, added);
        assertEquals(VehicleBeaconStatus.UNAVAILABLE_BEACON, taken);
        assertEquals(VehicleBeaconBatteryStatus.SUCCESS, battery);
        assertEquals(VehicleBeaconStatus.SUCCESS, changed);
        assertEquals(VehicleBeaconRemoveStatus.SUCCESS, removed);
        assertNull(DbVehicleAccess.INSTANCE.findVehicle(first.getVehicleId()).executeOne().getBeacon());
        assertEquals(VehicleBeaconInfoStatus.UNKNOWN_BEACON, unknown);
        assertEquals(VehicleBluetoothStatus.SUCCESS, bluetooth);
        assertEquals(VehicleRemoveBluetoothStatus.SUCCESS, unpaired);
    }

    @Test
    public void odometerReadingsAreAddedCorrectedAndDeleted() throws InterruptedException {
        String id = createCar("Car", DetectionMode.GPS).getVehicleId();

        // The first reading of 1000 succeeds, and the histories list then holds one entry.
        List<?> added = answer(done -> DriveKitVehicle.INSTANCE.addOdometerHistory(id, 1000, (status, odometer, histories) -> done.accept(List.of(status, histories))));
        // A reading of 500 is below the stored 1000 and is refused with BAD_DISTANCE.
        OdometerAddHistoryStatus backwards = (OdometerAddHistoryStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.addOdometerHistory(id, 500, (status, odometer, histories) -> done.accept(List.of(status))))).get(0);
        // History id 99 does not exist, so updating it returns HISTORY_NOT_FOUND.
        OdometerUpdateHistoryStatus missing = (OdometerUpdateHistoryStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.updateOdometerHistory(id, 99, 1200, (status, odometer, histories) -> done.accept(List.of(status))))).get(0);
        // History 1 is then the only reading, and deleting it returns LAST_ODOMETER_ERROR.
        OdometerDeleteHistoryStatus last = (OdometerDeleteHistoryStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.deleteOdometerHistory(id, 1, (status, odometer, histories) -> done.accept(List.of(status))))).get(0);
        // History 1 is corrected from 1000 to 1200.
        OdometerUpdateHistoryStatus corrected = (OdometerUpdateHistoryStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.updateOdometerHistory(id, 1, 1200, (status, odometer, histories) -> done.accept(List.of(status))))).get(0);
        // A reading of 1500 gives a second history, so history 1 can now be deleted.
        answer(done -> DriveKitVehicle.INSTANCE.addOdometerHistory(id, 1500, (status, odometer, histories) -> done.accept(status)));
        OdometerDeleteHistoryStatus deleted = (OdometerDeleteHistoryStatus) ((List<?>) answer(done -> DriveKitVehicle.INSTANCE.deleteOdometerHistory(id, 1, (status, odometer, histories) -> done.accept(List.of(status))))).get(0);
        // The reset makes getOdometer fetch from the server instead of reading local state.
        DriveKitVehicle.INSTANCE.reset();
        List<?> synced = answer(done -> DriveKitVehicle.INSTANCE.getOdometer(id, (status, odometer, histories) -> done.accept(List.of(status, odometer, histories))));

        assertEquals(OdometerAddHistoryStatus.SUCCESS, added.get(0));
        assertEquals(1, ((List<?>) added.get(1)).size());
        assertEquals(OdometerAddHistoryStatus.BAD_DISTANCE, backwards);
        assertEquals(OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND, missing);
        assertEquals(OdometerDeleteHistoryStatus.LAST_ODOMETER_ERROR, last);
        assertEquals(OdometerUpdateHistoryStatus.SUCCESS, corrected);
        assertEquals(OdometerDeleteHistoryStatus.SUCCESS, deleted);
        assertEquals(OdometerSyncStatus.SUCCESS, synced.get(0));
        // The odometer shows the 1500 reading, and one history is left after the deletion.
        assertEquals(1500, ((com.melnebex.drivekit.databaseutils.entity.VehicleOdometer) synced.get(1)).getDistance(), 0);
        assertEquals(1, ((List<?>) synced.get(2)).size());
    }

    @Test
    public void carAndTruckArePickedStepByStep() throws InterruptedException {
        DriveKitVehiclePicker picker = DriveKitVehiclePicker.INSTANCE;
        // The picker lists exactly CAR and TRUCK. Truck queries include the two-axle tractor
        // category and the Volvo truck brand, and the only truck engine index is DIESEL.
        assertEquals(List.of(VehicleType.CAR, VehicleType.TRUCK), picker.getTypes());
        assertTrue(picker.getCategories(VehicleType.TRUCK).contains(VehicleCategory.TWO_AXLES_TRACTOR));
        assertTrue(picker.getBrands(VehicleType.TRUCK).contains(VehicleBrand.VOLVO_TRUCK));
        assertEquals(List.of(VehicleEngineIndex.DIESEL), picker.getEnginesIndex(VehicleType.TRUCK));

        // Each picker step narrows the previous one: brand and engine give models, then the model
        // gives years, then a year gives versions.
        List<?> models = answer(done -> picker.getCarModels(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, (status, list) -> done.accept(List.of(status, list))));
        List<?> years = answer(done -> picker.getCarYears(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, "Clio", (status, list) -> done.accept(List.of(status, list))));
        List<?> versions = answer(done -> picker.getCarVersions(VehicleBrand.RENAULT, VehicleEngineIndex.GASOLINE, "Clio", "2019", (status, list) -> done.accept(List.of(status, list))));
        // The second version in the list is taken, which is the 1.3 TCe 130 EDC version.
        VehicleVersion version = (VehicleVersion) ((List<?>) versions.get(1)).get(1);
        List<?> car = answer(done -> picker.getCarCharacteristics(version, (status, characteristics) -> done.accept(List.of(status, characteristics))));
        // Tesla with an electric engine returns NO_RESULT.
        List<?> none = answer(done -> picker.getCarModels(VehicleBrand.TESLA, VehicleEngineIndex.ELECTRIC, (status, list) -> done.accept(List.of(status, list))));
        List<?> truckVersions = answer(done -> picker.getTruckVersions(TruckType.SEMI_TRAILER_TRUCK, VehicleBrand.VOLVO_TRUCK, "FH", "2021", (status, list) -> done.accept(List.of(status, list))));
        // The first semi-trailer FH version from 2021 is picked. Its characteristics carry a total
        // weight of 40000.
        VehicleVersion fh = (VehicleVersion) ((List<?>) truckVersions.get(1)).get(0);
        List<?> truck = answer(done -> picker.getTruckCharacteristics(fh, (status, characteristics) -> done.accept(List.of(status, characteristics))));

        assertEquals(List.of(VehiclePickerStatus.SUCCESS, List.of("Clio")), models);
        assertEquals(List.of("2019", "2021"), years.get(1));
        assertEquals(new VehicleVersion("1.3 TCe 130 EDC", "CAR-RE-CLIO-19-2"), version);
        assertEquals(VehiclePickerStatus.SUCCESS, car.get(0));
        // The picked car version reports 130 power and a seven-gear automatic gearbox.
        assertEquals(130, ((CarCharacteristics) car.get(1)).getBase().getPower(), 0);
        assertEquals(7, ((CarCharacteristics) car.get(1)).getBase().getAutoGearboxNumber());
        assertEquals(VehiclePickerStatus.NO_RESULT, none.get(0));
        assertEquals(VehiclePickerStatus.SUCCESS, truck.get(0));
        assertEquals(40000, ((TruckCharacteristics) truck.get(1)).getPtac(), 0);
    }
}
