/*
 * Reads a beacon's battery level and attaches it to the trip as metadata. startBeaconScan
 * registers with BeaconScanner and starts a one-minute timeout. In beaconFound the scan is
 * stopped, the beacon is remembered and a battery reader is registered. onBatteryLevelRead then
 * unregisters that reader and stores the level under METADATA_BATTERY_KEY through
 * DriveKitTripAnalysis. getBeacon, beaconList and scanMode answer the listener interfaces, using
 * the remembered beacon once one has been found.
 */
package com.melnebex.utils;

import android.content.Context;
import android.os.Handler;

import com.melnebex.beaconutils.BeaconBatteryReaderListener;
import com.melnebex.beaconutils.BeaconBatteryReaderScanner;
import com.melnebex.beaconutils.BeaconData;
import com.melnebex.beaconutils.BeaconInfo;
import com.melnebex.beaconutils.BeaconListener;
import com.melnebex.beaconutils.BeaconScanner;
import com.melnebex.beaconutils.BeaconScannerMode;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;

import java.util.List;

public class BeaconBatteryScannerManager implements BeaconListener, BeaconBatteryReaderListener {

    /**
     * This is the metadata key under which the battery level is stored and cleared. It is public
     * and non-final, so other code can read or reassign it.
     */
    public static String METADATA_BATTERY_KEY = "beaconBattery";
    /**
     * 60000 ms is 60 seconds, the time a scan may run before the timeout stops it.
     */
    private static final int SCAN_BEACON_TIMEOUT = 60000; // millis == 1min

    private BeaconInfo beaconInfo;

    private final Context context;
    private final BeaconBatteryReaderScanner beaconBatteryReaderScanner;

    /**
     * Set by beaconFound. The timeout posted in startBeaconScan stops the scan only while this is
     * still false.
     */
    private boolean beaconFound = false;

    public BeaconBatteryScannerManager(Context context) {
        this.context = context;
        beaconBatteryReaderScanner = new BeaconBatteryReaderScanner();
    }

    private void startBatteryReaderScanner() {
        beaconBatteryReaderScanner.registerListener(this, context);
    }

    private void stopBatteryReaderScanner() {
        beaconBatteryReaderScanner.unregisterListener(context);
    }

    @Override
    public void onBatteryLevelRead(int batteryLevel) {
        stopBatteryReaderScanner();
        addBeaconMetaData(batteryLevel);
    }

    @Override
    public BeaconData getBeacon() {
        // Before any beacon has been found, this returns a placeholder with an empty UUID and -1
        // for both major and minor.
        if (beaconInfo != null) {
            return new BeaconData(beaconInfo.getProximityUuid(), beaconInfo.getMajor(), beaconInfo.getMinor());
        }
        return new BeaconData("", -1, -1);
    }

    // ++ Scan initialisation about Trip start
    public void startBeaconScan() {
        BeaconScanner.INSTANCE.registerListener(this, context);
        // new Handler() binds to the calling thread's Looper, so startBeaconScan must run on a
        // thread that has one, such as the main thread, or it throws. The check runs once after
        // SCAN_BEACON_TIMEOUT.
        new Handler().postDelayed(() -> {
            if (!beaconFound) {
                stopBeaconScan();
            }
        }, SCAN_BEACON_TIMEOUT);
    }

    private void stopBeaconScan() {
        BeaconScanner.INSTANCE.unregisterListener(this, context);
    }
    //  -- Scan initialisation about Trip start


    // ++ Metadata management
    public static void removeBeaconMetaData() {
        // Clears the battery entry by updating the key with a null value.
        DriveKitTripAnalysis.INSTANCE.updateTripMetaData(METADATA_BATTERY_KEY, null);
    }

    public static void addBeaconMetaData(final int beaconBattery) {
        // The level is stored as its decimal string, so a level of 85 becomes "85".
        DriveKitTripAnalysis.INSTANCE.updateTripMetaData(METADATA_BATTERY_KEY, String.valueOf(beaconBattery));
    }
    // --  Metadata management

    @Override
    public void beaconFound(BeaconInfo beaconInfo) {
        // The order matters: the scan stops first, then the flag is set so the pending timeout
        // does nothing, and only then, with the beacon saved, does the battery reader start.
        stopBeaconScan();
        beaconFound = true;
        this.beaconInfo = beaconInfo;
        startBatteryReaderScanner();
    }

    @Override
    public List<BeaconData> beaconList() {
        // Returns the configured beacons with the found beacon's UUID appended as an extra entry
        // whose major and minor are -1.
        List<BeaconData> beaconDataList = TripAnalysisConfig.INSTANCE.getAllBeacons();
        if (beaconInfo != null) {
            beaconDataList.add(new BeaconData(beaconInfo.getProximityUuid(), -1, -1));
        }
        return beaconDataList;
    }

    @Override
    public BeaconScannerMode scanMode() {
        // Always requests low-latency scanning.
        return BeaconScannerMode.LOW_LATENCY;
    }
}
