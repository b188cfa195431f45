/*
 * Robolectric tests drive the vehicle screens (list, picker, beacon and odometer) against the
 * local server rule and check both what the screens show and what reaches the local database or
 * the server. The @Before method signs a driver in and configures the UI module with every action,
 * detection mode and vehicle type, and it caps the fleet at one vehicle. It then sets up a bare
 * host activity. Each test seeds data through createCar or direct DriveKitVehicle calls and
 * launches a screen from the host. It picks the launched screen up with started(), then works its
 * rows, dialogs and buttons through rows, chooseItem and find. The Bluetooth tests turn on the
 * shadow adapter with bluetoothOn and push advertisements into the running scans with deliver.
 */
package com.melnebex.drivekit.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.LocalServerRule;
import com.melnebex.R;
import com.melnebex.drivekit.challenge.SignedInDriver;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.enums.VehicleCategory;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics;
import com.melnebex.drivekit.vehicle.ui.beacon.activity.BeaconActivity;
import com.melnebex.drivekit.vehicle.ui.beacon.viewmodel.BeaconScanType;
import com.melnebex.drivekit.vehicle.ui.odometer.activity.OdometerActivity;
import com.melnebex.drivekit.vehicle.ui.picker.activity.VehiclePickerActivity;
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity;
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** The vehicle screens as the app opens them, against the local server's vehicle endpoints. */
@RunWith(RobolectricTestRunner.class)
public class VehicleUITest {

    /**
     * The same UUID goes into the Beacon handed to the diagnostic screen and into the
     * advertisement bytes built in the scan test, so the beacon the screen looks for is the one it
     * sees.
     */
    private static final String UUID = "699EBC80-E1F3-11E3-9A0F-0CF3EE3BC012";

    /**
     * The rule supplies the local server, its recorded requests and await, which every test uses
     * to wait for asynchronous results.
     */
    @Rule public LocalServerRule local = new LocalServerRule();

    /**
     * The screens are launched from this activity, and started() reads the next intent from its
     * shadow.
     */
    private AppCompatActivity host;
    private LocalServer.Driver driver;

    /**
     * The order matters: the driver is signed in and the vehicle module reset before the UI module
     * is configured, and the host is built last. With the cap at 1, the two cars of the first test
     * already reach the cap, so the add button is expected to be GONE. The GPS test raises the cap
     * to 3 and expects the button to be VISIBLE.
     */
    @Before
    public void signIn() throws InterruptedException {
        driver = SignedInDriver.signIn(local);
        DriveKitVehicle.INSTANCE.reset();
        DriveKitVehicleUI.INSTANCE.initialize();
        DriveKitVehicleUI.INSTANCE.configureVehicleActions(Arrays.asList(VehicleAction.values()));
        DriveKitVehicleUI.INSTANCE.configureDetectionModes(Arrays.asList(DetectionMode.values()));
        DriveKitVehicleUI.INSTANCE.configureVehiclesTypes(Arrays.asList(VehicleType.values()));
        DriveKitVehicleUI.INSTANCE.enableOdometer(true);
        DriveKitVehicleUI.INSTANCE.enableAddVehicle(true);
        DriveKitVehicleUI.INSTANCE.configureMaxVehicles(1);
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Fixed Clio characteristics with the dq index CAR-RE-CLIO-19-1. The picker test expects a
     * different index, -2, which shows that its value comes from the version chosen there and not
     * from this helper.
     */
    private Vehicle createCar(String name, DetectionMode mode) throws InterruptedException {
        CarCharacteristics clio = new CarCharacteristics(new VehicleBaseCharacteristics("Renault", "Clio", "1.0 TCe 100", "2019",
                1, 1, 100, 1100, 999, 2, 5.2, 0, "CAR-RE-CLIO-19-1", null, null, 4.05, 1.8, 1.44, 3, 0));
        // The vehicle arrives through a callback, so it is held in an AtomicReference that the
        // lambda can set. The assertion inside the callback fails the test on any status but
        // SUCCESS.
        AtomicReference<Vehicle> created = new AtomicReference<>();
        DriveKitVehicle.INSTANCE.createCarVehicle(clio, name, mode, (status, vehicle) -> {
            assertEquals(VehicleManagerStatus.SUCCESS, status);
            created.set(vehicle);
        }, false);
        // Blocks until the callback has stored the vehicle, so callers always get a non-null
        // result.
        local.await(() -> created.get() != null);
        return created.get();
    }

    /**
     * Consumes exactly one started intent per call, so calls must follow the launches in the same
     * order. It checks the target class before building that activity through setup() with the
     * same intent, so the screen sees its extras.
     */
    private <T extends android.app.Activity> T started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Joins the text of every row in dk_vehicle_list, one per line, so "Anna's car" and "Zoe's
     * car" give "Anna's car\nZoe's car\n". Every child is cast to TextView. Callers use contains,
     * so "Car" also matches a row reading "Car kit".
     */
    private static String rows(View screen) {
        LinearLayout list = screen.findViewById(R.id.dk_vehicle_list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) text.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        return text.toString();
    }

    /**
     * Returns whichever dialog was shown last, so each call after a new dialog opens refers to
     * that new dialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the item of the latest list dialog that reads {@code text}. */
    private static void chooseItem(String text) {
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched on their toString text. Only the first equal item is clicked,
            // through the adapter's own view and position, as a user tap would do.
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // A missing action fails here with a message naming it, instead of letting the test go on
        // with no dialog choice made.
        throw new AssertionError(text + " is not offered");
    }

    /**
     * A depth-first search that checks the view itself before its children and returns the first
     * match, or null when none is found. The rename dialog's EditText is reached this way without
     * an id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void vehicleListShowsTheVehiclesAndRenamesOne() throws InterruptedException {
        createCar("Zoe's car", DetectionMode.GPS);
        createCar("Anna's car", DetectionMode.DISABLED);
        // The reset comes after both cars are created, so the list screen has to load them again.
        DriveKitVehicle.INSTANCE.reset();

        DriveKitNavigationController.INSTANCE.getVehicleUIEntryPoint().startVehicleListActivity(host);
        VehiclesListActivity screen = started(VehiclesListActivity.class);
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Zoe's car"));
        String shown = rows(screen.getWindow().getDecorView());
        // "Anna's car" was created second but is expected above "Zoe's car".
        assertTrue(shown.indexOf("Anna's car") < shown.indexOf("Zoe's car"));
        // Two vehicles against a cap of one keep the add button hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.dk_vehicle_button).getVisibility());

        ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildAt(0).performClick();
        // Row 0 is "Anna's car" by the order checked above, so that is the vehicle being renamed.
        chooseItem(screen.getString(R.string.dk_vehicle_rename));
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Family car");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Family car"));
        // The rename must also reach the server as a PUT to a path ending in /name.
        assertTrue(local.server.requests.stream().anyMatch(request -> request.startsWith("PUT") && request.endsWith("/name")));
    }

    @Test
    public void movingGpsToAnotherVehicleAsksFirstThenDisablesTheFormerOne() throws InterruptedException {
        Vehicle first = createCar("First", DetectionMode.GPS);
        Vehicle second = createCar("Second", DetectionMode.DISABLED);
        // Two vehicles against a cap of three show the add button.
        DriveKitVehicleUI.INSTANCE.configureMaxVehicles(3);
        DriveKitVehicleUI.INSTANCE.startVehicleListActivity(host);
        VehiclesListActivity screen = started(VehiclesListActivity.class);
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Second"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dk_vehicle_button).getVisibility());

        ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildAt(1).performClick();
        // Row 1 is "Second", which is DISABLED. The detection-mode dialog is followed by the GPS
        // choice.
        chooseItem(screen.getString(R.string.dk_vehicle_detection_mode));
        chooseItem(screen.getString(R.string.dk_vehicle_detection_mode_GPS));
        // "First" already uses GPS, so a confirmation dialog carrying
        // dk_vehicle_gps_already_exists is expected before any change is made.
        local.await(() -> screen.getString(R.string.dk_vehicle_gps_already_exists).equals(
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the confirmation, GPS moves to "Second" and "First" is set to DISABLED, so GPS is
        // expected on one vehicle only.
        local.await(() -> DbVehicleAccess.INSTANCE.findVehicle(second.getVehicleId()).executeOne().getDetectionMode() == DetectionMode.GPS);
        assertEquals(DetectionMode.DISABLED, DbVehicleAccess.INSTANCE.findVehicle(first.getVehicleId()).executeOne().getDetectionMode());
    }

    @Test
    public void eachVehicleIsOfferedTheConfiguredActionsThatFitIt() throws InterruptedException {
        createCar("Beacon car", DetectionMode.BEACON);
        // With the odometer turned off, the expected actions for a BEACON vehicle are exactly
        // rename, detection mode, beacon and delete, in that order. The odometer and Bluetooth
        // entries are absent.
        DriveKitVehicleUI.INSTANCE.enableOdometer(false);
        DriveKitVehicleUI.INSTANCE.startVehicleListActivity(host);
        VehiclesListActivity screen = started(VehiclesListActivity.class);
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Beacon car"));

        ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildAt(0).performClick();
        ListView items = dialog().getListView();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) offered.add(items.getAdapter().getItem(i).toString());
        assertEquals(Arrays.asList(screen.getString(R.string.dk_vehicle_rename), screen.getString(R.string.dk_vehicle_detection_mode),
                screen.getString(R.string.dk_vehicle_beacon), screen.getString(R.string.dk_common_delete)), offered);
    }

    @Test
    public void bluetoothDeviceIsPairedFromThePhonesDevicesAndTheVehicleDeleted() throws InterruptedException {
        // The phone has one bonded device, "Car kit", at the given MAC address. The Bluetooth
        // picker is expected to offer it by name.
        BluetoothAdapter adapter = bluetoothOn();
        android.bluetooth.BluetoothDevice kit = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(kit).setName("Car kit");
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(List.of(kit)));
        Vehicle car = createCar("Car", DetectionMode.BLUETOOTH);
        DriveKitVehicleUI.INSTANCE.startVehicleListActivity(host);
        VehiclesListActivity screen = started(VehiclesListActivity.class);
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Car"));

        ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildAt(0).performClick();
        chooseItem(screen.getString(R.string.dk_vehicle_bluetooth));
        chooseItem("Car kit");
        // The row is expected to show the device name, while the database stores its MAC address.
        local.await(() -> rows(screen.getWindow().getDecorView()).contains("Car kit"));
        assertEquals("00:11:22:33:44:55", DbVehicleAccess.INSTANCE.findVehicle(car.getVehicleId()).executeOne().getBluetooth().getMacAddress());

        ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildAt(0).performClick();
        chooseItem(screen.getString(R.string.dk_common_delete));
        // Deletion needs the positive button of the confirmation dialog. Afterwards the list shows
        // its empty message and the database holds no vehicles.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        local.await(() -> rows(screen.getWindow().getDecorView()).contains(screen.getString(R.string.dk_vehicle_list_empty)));
        assertTrue(DbVehicleAccess.INSTANCE.findVehicles().execute().isEmpty());
    }

    /**
     * Waits for the choices to load before reading them. It checks each RadioButton whose text
     * equals the label, using contentEquals because getText returns a CharSequence, then presses
     * validate and asserts the step reached. When no label matches, nothing is checked and the
     * step assertion fails.
     */
    private static void choose(VehiclePickerActivity picker, String label, VehiclePickerActivity.Step next, LocalServerRule local) throws InterruptedException {
        RadioGroup choices = picker.findViewById(R.id.dk_vehicle_choices);
        local.await(() -> choices.getChildCount() > 0);
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) choices.getChildAt(i);
            if (label.contentEquals(choice.getText())) choice.setChecked(true);
        }
        picker.findViewById(R.id.dk_vehicle_button).performClick();
        assertEquals(next, picker.getStep());
    }

    @Test
    public void pickerWalksEachStepAndCreatesTheVehicle() throws InterruptedException {
        List<Vehicle> picked = new ArrayList<>();
        // The callback's type requires a return value, so the lambda returns null after recording
        // the vehicle.
        VehiclePickerActivity.Companion.launchActivity(host, null, vehicle -> {
            picked.add(vehicle);
            return null;
        });
        VehiclePickerActivity picker = started(VehiclePickerActivity.class);

        // validating with nothing chosen keeps the user on the step
        picker.findViewById(R.id.dk_vehicle_button).performClick();
        assertEquals(VehiclePickerActivity.Step.TYPE, picker.getStep());
        // The refusal is shown as the dk_vehicle_picker_choose toast.
        assertEquals(picker.getString(R.string.dk_vehicle_picker_choose), ShadowToast.getTextOfLatestToast());

        choose(picker, "Car", VehiclePickerActivity.Step.CATEGORY, local);
        choose(picker, "Sedan", VehiclePickerActivity.Step.BRAND, local);
        choose(picker, "Renault", VehiclePickerActivity.Step.ENGINE, local);
        choose(picker, "Gasoline", VehiclePickerActivity.Step.MODEL, local);
        choose(picker, "Clio", VehiclePickerActivity.Step.YEAR, local);
        choose(picker, "2019", VehiclePickerActivity.Step.VERSION, local);
        // Validating the version keeps the step at VERSION, because this choice creates the
        // vehicle instead of opening another step. The callback filling picked confirms the
        // creation.
        choose(picker, "1.3 TCe 130 EDC", VehiclePickerActivity.Step.VERSION, local);
        local.await(() -> !picked.isEmpty());

        Vehicle vehicle = DbVehicleAccess.INSTANCE.findVehicle(picked.get(0).getVehicleId()).executeOne();
        // The expected name joins the brand and model chosen. The index ends in -2, unlike
        // createCar's -1, and the type index is SEDAN's. GPS is expected even though no detection
        // mode was chosen in this flow.
        assertEquals("Renault Clio", vehicle.getName());
        assertEquals("CAR-RE-CLIO-19-2", vehicle.getDqIndex());
        assertEquals(VehicleCategory.SEDAN.getTypeIndex(), vehicle.getTypeIndex());
        assertEquals(DetectionMode.GPS, vehicle.getDetectionMode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerGoesBackAStepAndSaysWhenTheCatalogueHasNothing() throws InterruptedException {
        VehiclePickerActivity.Companion.launchActivity(host, null, vehicle -> null);
        VehiclePickerActivity picker = started(VehiclePickerActivity.class);
        choose(picker, "Car", VehiclePickerActivity.Step.CATEGORY, local);
        choose(picker, "Sedan", VehiclePickerActivity.Step.BRAND, local);
        // The Tesla and Electric path still reaches MODEL, but the catalogue lookup there is
        // expected to produce the no-result toast.
        choose(picker, "Tesla", VehiclePickerActivity.Step.ENGINE, local);
        choose(picker, "Electric", VehiclePickerActivity.Step.MODEL, local);
        String noResult = picker.getString(R.string.dk_vehicle_picker_no_result);
        local.await(() -> noResult.equals(ShadowToast.getTextOfLatestToast()));

        picker.onBackPressed();
        // Back from MODEL returns one step, to ENGINE.
        assertEquals(VehiclePickerActivity.Step.ENGINE, picker.getStep());
    }

    /** Hands an advertisement to every scan running, as the Bluetooth stack does. */
    private static void deliver(BluetoothAdapter adapter, byte[] advertisement) throws Exception {
        // parseFromBytes is looked up reflectively and called with the raw bytes. Every result
        // carries the same device address and an RSSI of -60, which the diagnostic test expects to
        // see as "-60 dBm".
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) advertisement);
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0);
        // The callbacks are copied before the loop, so a callback that stops or starts a scan
        // during onScanResult does not change the collection being iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static BluetoothAdapter bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the scan and connect permissions are granted before the adapter is enabled. The
        // Bluetooth tests call this before anything that scans or lists devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    @Test
    public void beaconDiagnosticShowsTheBeaconSeenWithItsSignalAndBattery() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        Vehicle car = createCar("Car", DetectionMode.BEACON);
        AtomicReference<Beacon> paired = new AtomicReference<>();
        // The beacon is fetched by its code and attached to the car inside the first callback. The
        // reference is set once the add callback runs, whatever status it carries.
        DriveKitVehicle.INSTANCE.getBeaconByUniqueId("MBX-0001", (status, beacon) ->
                DriveKitVehicle.INSTANCE.addBeaconToVehicle(beacon, car, added -> paired.set(beacon)));
        local.await(() -> paired.get() != null);

        BeaconActivity.Companion.launchActivity(host, BeaconScanType.DIAGNOSTIC, null, new Beacon(UUID, -1, -1, ""));
        BeaconActivity screen = started(BeaconActivity.class);
        TextView state = screen.findViewById(R.id.dk_vehicle_title);
        // Before any advertisement arrives, the title is expected to read
        // dk_vehicle_beacon_scanning.
        assertEquals(screen.getString(R.string.dk_vehicle_beacon_scanning), state.getText().toString());

        // A 30-byte advertisement. The header fills indexes 0 to 8, the UUID fills 9 to 24, and
        // bytes not set below stay 0.
        byte[] iBeacon = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, iBeacon, 0, head.length);
        java.util.UUID uuid = java.util.UUID.fromString(UUID);
        for (int i = 0; i < 8; i++) {
            // The UUID is written big-endian. For i = 0 the top byte of the most significant half,
            // shifted by 56, lands at index 9. For i = 7, shifted by 0, it lands at 16. The least
            // significant half fills 17 to 24 the same way.
            iBeacon[9 + i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
            iBeacon[17 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        iBeacon[26] = 100;
        iBeacon[28] = 1;
        iBeacon[29] = (byte) 0xC5;
        deliver(adapter, iBeacon);
        assertTrue(state.getText().toString().contains("-60 dBm"));
        // A second advertisement follows. After it, the title is expected to include the battery
        // text formatted with 87, and the server to receive a request ending in
        // /beacons/batteryLevel.
        deliver(adapter, new byte[]{0x0C, 0x16, 0x0D, (byte) 0xD0, 0, 0, 0, 0, 0, 0, 87, 0, 0});
        assertTrue(state.getText().toString().contains(screen.getString(R.string.dk_vehicle_beacon_battery, 87)));
        local.await(() -> local.server.requests.stream().anyMatch(request -> request.endsWith("/beacons/batteryLevel")));
    }

    @Test
    public void beaconDiagnosticSaysWhenTheBeaconIsNotSeenOrThereIsNone() {
        bluetoothOn();
        BeaconActivity.Companion.launchActivity(host, BeaconScanType.DIAGNOSTIC, null, new Beacon(UUID, -1, -1, ""));
        BeaconActivity screen = started(BeaconActivity.class);
        // Idling the main looper for 31 seconds of virtual time runs the screen's delayed work.
        // After that, the title is expected to read dk_vehicle_beacon_not_seen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(screen.getString(R.string.dk_vehicle_beacon_not_seen),
                ((TextView) screen.findViewById(R.id.dk_vehicle_title)).getText().toString());

        // Launched with no beacon at all, the screen is expected to show dk_vehicle_beacon_none
        // right away, with no idling.
        BeaconActivity.Companion.launchActivity(host, BeaconScanType.DIAGNOSTIC, null, null);
        BeaconActivity none = started(BeaconActivity.class);
        assertEquals(none.getString(R.string.dk_vehicle_beacon_none),
                ((TextView) none.findViewById(R.id.dk_vehicle_title)).getText().toString());
    }

    @Test
    public void beaconSupportMailIsTheAppsWithTheContractNumberWhenThereIsOne() {
        Application app = RuntimeEnvironment.getApplication();
        com.melnebex.config.DriveKitVehicleConfig.getInstance().configure(app);
        // the app's preferences outlive a test: an earlier one may have stored a contract number
        com.melnebex.utils.AppPreferencesUtils.getInstance(app).setContractNumberPref("");
        BeaconActivity.Companion.launchActivity(host, BeaconScanType.DIAGNOSTIC, null, null);
        BeaconActivity screen = started(BeaconActivity.class);
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        // The mail intent is started by the beacon screen, not the host, so it is read from the
        // screen's shadow instead of through started().
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getString(R.string.tuto_beacon_title) + " " + app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.contract_number)));

        com.melnebex.utils.AppPreferencesUtils.getInstance(app).setContractNumberPref("C-42");
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        mail = shadowOf(screen).getNextStartedActivity();
        // Once "C-42" is stored, the body is expected to hold the label, " : C-42" and a newline.
        // It also holds the none message, since the screen was launched without a beacon.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.contract_number) + " : C-42\n"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.dk_vehicle_beacon_none)));
    }

    @Test
    public void beaconIsPairedByItsCodeAndAnUnknownCodeIsRefused() throws InterruptedException {
        Vehicle car = createCar("Car", DetectionMode.BEACON);
        BeaconActivity.Companion.launchActivity(host, BeaconScanType.PAIRING, car, null);
        BeaconActivity screen = started(BeaconActivity.class);
        EditText code = screen.findViewById(R.id.dk_vehicle_input);
        TextView state = screen.findViewById(R.id.dk_vehicle_title);

        // "NONE" is expected to be refused with dk_vehicle_beacon_unknown, leaving the screen open
        // for a second try with a valid code.
        code.setText("NONE");
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        String unknown = screen.getString(R.string.dk_vehicle_beacon_unknown);
        local.await(() -> unknown.contentEquals(state.getText()));
        code.setText("MBX-0002");
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        local.await(screen::isFinishing);
        // The pairing result is checked in the database, not only through the screen closing.
        assertEquals("MBX-0002", DbVehicleAccess.INSTANCE.findVehicle(car.getVehicleId()).executeOne().getBeacon().getCode());
    }

    @Test
    public void odometerScreenShowsTheReadingsAndAddsOne() throws InterruptedException {
        Vehicle car = createCar("Car", DetectionMode.GPS);
        AtomicReference<Object> first = new AtomicReference<>();
        // A 1000 reading is stored first. The reset that follows makes the odometer screen load it
        // again.
        DriveKitVehicle.INSTANCE.addOdometerHistory(car.getVehicleId(), 1000, (status, odometer, histories) -> first.set(status));
        local.await(() -> first.get() != null);
        DriveKitVehicle.INSTANCE.reset();

        DriveKitVehicleUI.INSTANCE.startOdometerUIActivity(host, car.getVehicleId());
        OdometerActivity screen = started(OdometerActivity.class);
        TextView distance = screen.findViewById(R.id.dk_vehicle_title);
        // The distance is formatted from the double 1000.0, and the history list is expected to
        // hold one row.
        local.await(() -> distance.getText().toString().equals(screen.getString(R.string.dk_vehicle_odometer_distance, 1000.0)));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildCount());

        EditText input = screen.findViewById(R.id.dk_vehicle_input);
        // 500 is below the stored 1000 and is expected to be refused with the bad-distance toast.
        input.setText("500");
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        String bad = screen.getString(R.string.dk_vehicle_odometer_bad_distance);
        local.await(() -> bad.equals(ShadowToast.getTextOfLatestToast()));
        // "12500,5", written with a comma, is expected to be read as 12500.5. The history then
        // grows to two rows and the input no longer shows the entered value.
        input.setText("12500,5");
        screen.findViewById(R.id.dk_vehicle_button).performClick();
        local.await(() -> distance.getText().toString().equals(screen.getString(R.string.dk_vehicle_odometer_distance, 12500.5)));
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.dk_vehicle_list)).getChildCount());
        assertFalse(input.getText().toString().contains("12500"));
    }
}
