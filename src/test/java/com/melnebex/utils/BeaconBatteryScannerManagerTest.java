/*
 * Feeds hand-built Bluetooth LE advertisements to BeaconBatteryScannerManager through
 * Robolectric's scanner shadow. Scan permissions are granted, the adapter is enabled and one
 * beacon is configured in trip analysis. The scanner must then pick up an advertisement for that
 * beacon and read the battery level from a second frame, storing it as a string in the trip
 * metadata. removeBeaconMetaData must leave the metadata null.
 */
package com.melnebex.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.melnebex.beaconutils.BeaconData;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.R;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BeaconBatteryScannerManagerTest {

    /**
     * The same UUID is configured as the beacon and written into the advertisement, so the two
     * match.
     */
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    @Test
    public void theBatteryOfTheBeaconFoundIsStoredInTheTripMetadata() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the adapter is enabled before the scan is started.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        DriveKit.INSTANCE.initialize(app);
        DriveKit.INSTANCE.reset();
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification(app.getString(R.string.start_trip), app.getString(R.string.trip_running), R.drawable.ic_notification), null);
        DriveKitTripAnalysis.INSTANCE.setBeacons(Collections.singletonList(new BeaconData(UUID, 1, 2)));

        // The scan starts before any advertisement is delivered, since deliver() reaches only
        // callbacks already registered with the scanner.
        new BeaconBatteryScannerManager(app).startBeaconScan();
        byte[] iBeacon = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, iBeacon, 0, head.length);
        java.util.UUID uuid = java.util.UUID.fromString(UUID);
        // Writes the UUID big-endian: byte i of each half is that half shifted right by 56 − 8i,
        // so i = 0 gives the top byte (0xe2 for this UUID) and i = 7 the lowest. The high half
        // fills bytes 9–16 and the low half bytes 17–24.
        for (int i = 0; i < 8; i++) {
            iBeacon[9 + i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
            iBeacon[17 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
        }
        // 1 and 2 are the same numbers passed to BeaconData above.
        iBeacon[26] = 1;
        iBeacon[28] = 2;
        iBeacon[29] = (byte) 0xC5;
        deliver(adapter, iBeacon);
        // the battery frame: service data (0x16) starting 0D D0, the level at its ninth byte
        deliver(adapter, new byte[]{0x0C, 0x16, 0x0D, (byte) 0xD0, 0, 0, 0, 0, 0, 0, 87, 0, 0});

        // The level 87 from the battery frame is stored as the string "87" under
        // METADATA_BATTERY_KEY.
        assertEquals("87", DriveKitTripAnalysis.INSTANCE.getTripMetaData().get(BeaconBatteryScannerManager.METADATA_BATTERY_KEY));
        BeaconBatteryScannerManager.removeBeaconMetaData();
        assertEquals(null, DriveKitTripAnalysis.INSTANCE.getTripMetaData());
    }

    /** Hands an advertisement to every scan running, as the Bluetooth stack does. */
    private static void deliver(BluetoothAdapter adapter, byte[] advertisement) throws Exception {
        // parseFromBytes is not public in the Android SDK, so it is called by reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) advertisement);
        // The scan result uses a fixed device address, an RSSI of -60 and a timestamp of 0.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0);
        // The callback list is copied first, so a callback that stops the scan during delivery
        // cannot change the list being iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
