/*
 * Callback contract notified when a Bluetooth device connects or disconnects.
 */
package com.melnebex.drivekit.tripanalysis.bluetooth

interface BluetoothDeviceListener {
    fun onDeviceConnected(bluetoothData: BluetoothData)

    fun onDeviceDisconnected(bluetoothData: BluetoothData)
}
