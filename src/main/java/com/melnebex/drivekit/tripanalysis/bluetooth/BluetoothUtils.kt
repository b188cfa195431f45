/*
 * Turns Android Bluetooth devices into serializable BluetoothData values and reports whether the
 * runtime Bluetooth permissions are granted.
 */
package com.melnebex.drivekit.tripanalysis.bluetooth

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.melnebex.drivekit.core.DriveKit

internal object BluetoothUtils {

    fun toBluetoothData(bluetoothDevice: BluetoothDevice): BluetoothData {
        return BluetoothData(bluetoothDevice.address, bluetoothDevice.name)
    }

    /**
     * An empty set yields an empty list, and the list's order follows the set's iteration order.
     */
    fun toBluetoothDataList(set: Set<BluetoothDevice>): List<BluetoothData> {
        val result = mutableListOf<BluetoothData>()
        set.forEach { result.add(toBluetoothData(it)) }
        return result
    }

    fun hasBluetoothPermissions(): Boolean {
        // From API S, both scan and connect must be granted, and a null
        // DriveKit.applicationContext throws; older versions always return true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(DriveKit.applicationContext!!, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(DriveKit.applicationContext!!, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        } else true
    }
}
