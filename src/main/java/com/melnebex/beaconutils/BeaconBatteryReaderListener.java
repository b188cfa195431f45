/*
 * Callbacks for battery reading: supplies the beacon, receives the level.
 */
package com.melnebex.beaconutils;

public interface BeaconBatteryReaderListener {
    BeaconData getBeacon();
    void onBatteryLevelRead(int batteryLevel);
}
