package com.melnebex.beaconutils;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import java.util.UUID;

/**
 * BLE scan filters for one beacon.
 */
public class ScanFilterUtils {

    /**
     * Service-data UUID 0xD00D: its advertisement's service data starts with the bytes 0D D0 that
     * BeaconBatteryReaderScanner looks for.
     */
    private static final ParcelUuid BATTERY_SERVICE_UUID = ParcelUuid.fromString("0000D00D-0000-1000-8000-00805F9B34FB");

    /**
     * With batteryFrame, lets through the beacon's service-data frame that carries the battery
     * level; otherwise its iBeacon frame (Apple manufacturer data 76), matched on the proximity UUID.
     */
    public static ScanFilter getScanFilter(BeaconData beacon, boolean batteryFrame) {
        ScanFilter.Builder builder = new ScanFilter.Builder();
        if (batteryFrame) {
            builder.setServiceData(BATTERY_SERVICE_UUID, new byte[0]);
        } else {
            byte[] data = new byte[23];
            byte[] mask = new byte[23];
            byte[] uuid = ConversionUtils.INSTANCE.uuidToByteArray(UUID.fromString(beacon.getProximityUuid()));
            System.arraycopy(uuid, 0, data, 2, 16);
            for (int i = 2; i < 18; i++) {
                mask[i] = (byte) 0xFF;
            }
            builder.setManufacturerData(76, data, mask);
        }
        return builder.build();
    }
}
