/*
 * Runs a Bluetooth LE scan filtered on the listener's beacon and extracts a battery level from
 * service-data advertisement packets. registerListener stores the listener and starts the scan,
 * and unregisterListener stops it. Both paths check scan authorization and hold the same mutex,
 * and the adapter is looked up once and cached. Each scan result is walked packet by packet. A
 * long enough service-data packet whose first two bytes match a fixed marker has its ninth data
 * byte reported as the level.
 */
package com.melnebex.beaconutils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeaconBatteryReaderScanner extends ScanCallback {

    /**
     * Set by registerListener and used both to build the scan filter and to deliver levels.
     */
    private BeaconBatteryReaderListener listener;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Guards the listener and adapter; startScan and stopScan take it again inside
     * registerListener and unregisterListener, which works because Java monitors are reentrant.
     */
    private final Object mutex = new Object();
    private static final String HEXES = "0123456789ABCDEF";
    /**
     * Bluetooth advertising data type for service data.
     */
    private static final int TYPE_SERVICE_DATA = 0x16;

    //==============================================================================================
    // REGISTER CALLBACK BATTERY LEVEL
    //==============================================================================================

    public void registerListener(BeaconBatteryReaderListener listener, Context context) {
        synchronized (mutex) {
            this.listener = listener;
            startScan(context);
        }
    }

    public void unregisterListener(Context context) {
        synchronized (mutex) {
            stopScan(context);
        }
    }

    //==============================================================================================
    // START-STOP SCANNER
    //==============================================================================================

    private void startScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                // The adapter is fetched only while the cached one is null, so later calls reuse
                // it.
                if (mBluetoothManager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = mBluetoothManager.getAdapter();
                }

                // No scan starts when Bluetooth is off or no LE scanner exists; the call returns
                // without telling the listener.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getBluetoothLeScanner() != null) {
                    List<ScanFilter> filters = new ArrayList<>();
                    // The single filter comes from the listener's beacon, so the listener must
                    // already be set, which registerListener ensures.
                    filters.add(ScanFilterUtils.getScanFilter(listener.getBeacon(), true));
                    bluetoothAdapter.getBluetoothLeScanner().startScan(filters, getScanSettings(), this);
                }
            }
        }
    }

    private void stopScan(Context context) {
        synchronized (mutex) {
            if (BeaconScanner.INSTANCE.isBluetoothScanAuthorized(context)) {
                BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                if (mBluetoothManager != null && bluetoothAdapter == null) {
                    bluetoothAdapter = mBluetoothManager.getAdapter();
                }

                // Unlike startScan, stopping does not require the adapter to be enabled.
                if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(this);
                }
            }
        }
    }

    //==============================================================================================
    // CALLBACK SCANNER
    //==============================================================================================

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        byte[] scanRecord = result.getScanRecord().getBytes();

        int idx = 0;
        // Each packet is a length byte, a type byte, then length minus one data bytes. For a
        // record starting 02 01 06 0B 16, the first packet has length 2 and the next starts at
        // 0+2+1=3. That second packet has length 11 and type 0x16, and its 10 data bytes are
        // copied from offset 5 to 15.
        while (idx < scanRecord.length) {
            int packetIdx = idx;

            // Extract advertisement packet length and type
            int packetLength = getIntFromByte(scanRecord[idx]);
            // A zero length or zero type ends the walk, and the rest of the record is ignored.
            if (packetLength == 0)
                break;
            idx++;
            int packetType = getIntFromByte(scanRecord[idx]);
            if (packetType == 0)
                break;

            if(packetType == TYPE_SERVICE_DATA) {
                byte[] integers = Arrays.copyOfRange(scanRecord, idx + 1, idx + packetLength);

                // The first two data bytes, written as four hex digits, must equal the literal
                // regardless of case; at least nine bytes are needed because the level sits at
                // index 8.
                if(integers.length >= 9 && "0DD0".equalsIgnoreCase(getHexFromByte(integers[0]) + getHexFromByte(integers[1]))) {
                    int batteryLevel = getIntFromByte(integers[8]);
                    listener.onBatteryLevelRead(batteryLevel);
                }
            }

            // Advances from the packet's start, not from idx, because idx has already moved past
            // the length byte.
            idx = packetIdx + packetLength + 1;
        }
    }

    //==============================================================================================
    // UTILS
    //==============================================================================================

    private ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // A delay of zero delivers each result at once instead of batching.
        builder.setReportDelay(0);
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * Maps each nibble to a digit: byte 0xD0 gives 13 then 0, so "D0".
     */
    private String getHexFromByte(final byte b) {
        return String.valueOf(HEXES.charAt((b & 0xF0) >> 4))
                + HEXES.charAt(b & 0x0F);
    }

    /**
     * Reads the byte as unsigned, so -1 becomes 255.
     */
    private int getIntFromByte(final byte b) {
        return (b & 0xff);
    }
}
