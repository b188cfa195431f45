/*
 * Told whether an audio route search found a Bluetooth device or none.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice

interface AudioRouteListener {
    fun onNoBluetoothDevice()
    fun onBluetoothDeviceFound(bluetoothDevice: BluetoothDevice)
}
